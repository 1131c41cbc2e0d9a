package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalor.credit.ui.R;

import net.Params;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.account.net.request.NetParser;
import org.ellalor.account.net.request.NetRequest;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.LinkHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's points log from the credit server, newest first: date, what it was for, the change.
 */
public class CreditHistoryFragment extends Fragment {
    LinearLayout list;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cd_frag_credit_logs, container, false);
        list = root.findViewById(R.id.cd_log_list);
        emptyView = root.findViewById(R.id.cd_log_empty_tv);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Params.ParamsBuilder params = new Params.ParamsBuilder();
        AccountUtils.addCommonParams(getContext(), params);
        NetClient.getInstance(getContext()).newRequest()
                .url(ApiConfig.get(getContext()).getBaseUrl().concat("user/credit_log"))
                .method(NetRequest.METHOD_POST)
                .params(params.build())
                .headers(new AccountHeaders(getContext()))
                .parser(new NetParser<List<String>>(getContext()) {
                    @Override
                    public List<String> parse(JSONObject response) {
                        JSONArray logs = response.optJSONObject("data").optJSONArray("logs");
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; logs != null && i < logs.length(); i++) {
                            JSONObject log = logs.optJSONObject(i);
                            long score = log.optLong("score");
                            rows.add(LinkHelper.formatDate(log.optLong("time")) + "  " + log.optString("title")
                                    + "  " + (score > 0 ? "+" : "") + score);
                        }
                        return rows;
                    }
                })
                .callback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> rows) {
                        if (getContext() == null) {
                            return;
                        }
                        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        for (String text : rows) {
                            TextView row = new TextView(getContext());
                            row.setText(text);
                            row.setTextColor(0xFF212121);
                            row.setPadding(0, 12, 0, 12);
                            list.addView(row);
                        }
                    }
                }).build().execute();
    }
}
