/*
 * Holds Completion, a no-argument callback that HttpClient runs on each of its failure paths.
 */
package app.callback;

/**
 * 请求结果回调
 */

public final class Callbacks<T> {
    public interface Completion {
        void run();
    }
}
