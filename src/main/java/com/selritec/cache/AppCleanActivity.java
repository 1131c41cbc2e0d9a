package com.selritec.cache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.appclean.CardHolderBase;
import com.selritec.cache.appclean.CleanCardBase;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.utils.app.AppLabels;

import org.obvabex.common.thread.ThreadPool;

/**
 * One messaging app's cleaning: a card per kind of file (CleanItemHolderFactory). The junk and
 * temporary cards clean in place; the other cards open the file list of their kind. On leaving it
 * tells the caller (result 204) what was deleted and what is left, with the app's package.
 */
public class AppCleanActivity extends Activity {

    private static final String EXTRA_PACKAGE = "extra_key_app_clean_package";

    public static void startForResult(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(activity, AppCleanActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The files a card shows and opens, those its holder (CleanItemHolderFactory) is titled for:
     * the video card (4) videos, the voice card (129) voice notes, the file card (128, 132) the
     * app's documents and downloads, the temporary card (130) its temporary folders (kind 2, what
     * it cleans); the others their own kind. No two cards of one app get the same kind.
     */
    public static int kindFor(int cardType) {
        switch (cardType) {
            case 4:
                return 129;
            case 129:
                return 132;
            case 128:
            case 132:
                return 130;
            case 130:
                return 2;
            default:
                return cardType;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    String packageName = "com.whatsapp";
    int[] types;
    CleanResult[] cardData;
    RecyclerView list;
    long deletedSize;
    long leftSize;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return types[position];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardHolderBase holder = CleanItemHolderFactory.createItemHolder(AppCleanActivity.this, viewType);
            if (holder instanceof CleanCardBase) {
                ((CleanCardBase) holder).host = host;
            }
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (cardData != null) {
                ((CardHolderBase) holder).bind(cardData[position]);
            }
        }

        @Override
        public int getItemCount() {
            return cardData == null ? 0 : types.length;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        if (pkg != null && pkg.length() > 0) {
            packageName = pkg;
        }
        types = CleanItemHolderFactory.typesForPackage(packageName);
        setTitle(AppLabels.getAppName(this, packageName));
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final CleanResult[] data = new CleanResult[types.length];
                long total = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == 2) {
                        continue;
                    }
                    data[i] = AppCleanScanner.scan(packageName, kindFor(types[i]));
                    total += data[i].totalSize;
                }
                // the header card (type 2) shows the total of the other cards
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == 2) {
                        data[i] = new CleanResult();
                        data[i].packageName = packageName;
                        data[i].totalSize = total;
                    }
                }
                final long left = total;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cardData = data;
                        leftSize = left;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** What the cards ask of the screen (kept apart so the activity's own package stays its own). */
    final CleanCardBase.Host host = new CleanCardBase.Host() {
        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public void onCleanProgress(boolean finished, long cleanedSize) {
            if (finished) {
                load();
            } else {
                deletedSize += cleanedSize;
            }
        }

        @Override
        public void openDetail(int position) {
            if (position >= 0 && position < types.length) {
                AppCleanDetailListActivity.start(AppCleanActivity.this, kindFor(types[position]), packageName);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 201 && data != null) {
            deletedSize += data.getLongExtra("extra_delete_size", 0L);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", deletedSize);
        intent.putExtra("LEFT_SIZE_LONG", leftSize);
        intent.putExtra("TAR_PKGNAME", packageName);
        setResult(204, intent);
        super.finish();
    }
}
