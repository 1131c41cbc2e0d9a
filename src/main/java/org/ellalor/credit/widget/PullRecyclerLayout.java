package org.ellalor.credit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.Params;

import java.util.Collection;
import java.util.Map;

import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.account.net.request.NetParser;

/**
 * A server-backed list: loads page 1 from the url (refresh) and the next page when the user
 * reaches the end (load more), parses each page and hands it to the adapter.
 */
public class PullRecyclerLayout<T> extends FrameLayout {

    /** An adapter that shows the pages of T. */
    public interface PageAdapter<T> {
        void setPage(T page, boolean append);
    }

    public boolean pullRefreshEnabled = true;
    public boolean loadMoreEnabled = true;
    public boolean autoLoad;

    private final MoreRecyclerView recyclerView;
    private NetParser<T> parser;
    private String url;
    private Params params;
    private int method;
    private PageAdapter<T> pageAdapter;
    private int page;
    private boolean loading;
    private boolean lastPage;
    private boolean loggedIn;

    public PullRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new MoreRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setOnLoadMoreListener(new MoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreEnabled && !lastPage) {
                    load(page + 1);
                }
            }
        });
    }

    public MoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setNetDataParser(NetParser<T> parser) {
        this.parser = parser;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestParams(Params params) {
        this.params = params;
    }

    public void setHttpMethod(int method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        pageAdapter = adapter instanceof PageAdapter ? (PageAdapter<T>) adapter : null;
        if (autoLoad) {
            refresh();
        }
    }

    /** Lists that need a signed-in user load only while one is; signing in loads page 1. */
    public void setLoggedIn(boolean loggedIn) {
        boolean was = this.loggedIn;
        this.loggedIn = loggedIn;
        if (loggedIn && !was) {
            refresh();
        }
    }

    /** Loads the first page again. */
    public void refresh() {
        lastPage = false;
        load(1);
    }

    private void load(final int which) {
        if (loading || url == null || parser == null) {
            return;
        }
        loading = true;
        Params.ParamsBuilder builder = new Params.ParamsBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.values.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        builder.add("page", String.valueOf(which));
        NetClient.getInstance(getContext()).newRequest().url(url).method(method).params(builder.build())
                .headers(new AccountHeaders(getContext())).parser(parser)
                .callback(new RequestCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        page = which;
                        if (result instanceof Collection && ((Collection<?>) result).isEmpty()) {
                            lastPage = true;
                        }
                        if (pageAdapter != null) {
                            pageAdapter.setPage(result, which > 1);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }
                }).build().execute();
    }
}
