/*
 * Lazily creates one value per holder under the holder's own lock; if create returns null, the
 * next get calls it again.
 */
package app.net;

public abstract class LazyHolder<T> {
    private T instance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (instance == null) {
                instance = create();
            }
            return instance;
        }
    }
}
