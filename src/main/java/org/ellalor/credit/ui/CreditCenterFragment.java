package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskEntry;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;

/**
 * Body of the credit center: the points header (points and the next open task) and the task list
 * from the credit server. A tap on a task tells the credit pages which task was chosen.
 */
public class CreditCenterFragment extends Fragment {

    /** The header: shows the points and the task it is bound to. */
    public final class TaskHeader {
        final TextView pointsView;
        final TextView taskView;
        CreditTaskEntry item;

        TaskHeader(View root) {
            pointsView = root.findViewById(R.id.cd_points_tv);
            taskView = root.findViewById(R.id.cd_header_task_tv);
        }

        public Object getItem() {
            return item;
        }

        public void updatePoints(long points) {
            pointsView.setText(String.valueOf(points));
        }

        public void bindTask(CreditTaskModel task) {
            item = new CreditTaskEntry(task);
            taskView.setText(task.title + "  +" + task.score);
        }
    }

    TaskHeader taskHeader;
    LinearLayout taskList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cd_frag_credit_center, container, false);
        taskHeader = new TaskHeader(root);
        taskList = root.findViewById(R.id.cd_task_list);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Shows the stored points and reloads the task list from the server. */
    public void refresh() {
        if (getContext() == null || taskHeader == null) {
            return;
        }
        boolean loggedIn = AccountSession.isLoggedIn(getContext());
        taskHeader.updatePoints(loggedIn ? CreditPrefs.getScore(getContext()) : 0);
        CreditModel.getInstance(getContext()).loadCreditTasks(new RequestCallback<List<CreditTaskModel>>() {
            @Override
            public void onSuccess(List<CreditTaskModel> tasks) {
                showTasks(tasks);
            }
        });
    }

    void showTasks(List<CreditTaskModel> tasks) {
        if (getContext() == null) {
            return;
        }
        taskList.removeAllViews();
        boolean headerBound = false;
        for (final CreditTaskModel task : tasks) {
            TextView row = new TextView(getContext());
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setTextColor(0xFF212121);
            row.setText(task.title + "  +" + task.score
                    + (task.completeState == 1 ? "  " + getString(R.string.credit_task_done) : ""));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditDynamicReceiver.sendTaskClick(v.getContext(), task.taskId);
                }
            });
            taskList.addView(row);
            if (!headerBound && task.completeState != 1) {
                taskHeader.bindTask(task);
                headerBound = true;
            }
        }
        if (AccountSession.isLoggedIn(getContext())) {
            taskHeader.updatePoints(CreditPrefs.getScore(getContext()));
        }
    }
}
