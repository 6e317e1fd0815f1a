// Stand-in for the legacy vss2 module's result callback (the SDK's vss2 module is not part of this repository).
package pelvador.com.vss2;

public interface CallBack<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
