/*
 * Generic callback that receives a result plus a Bundle; HttpClient always passes null for the
 * Bundle.
 */
package app.callback;

import android.os.Bundle;

/**
 * 结果回调
 *
 */
public interface ResultListener<T> {

    void onResult(T result, Bundle userCustom);
}
