/* Stand-in for the app's backend, written for this app: a refused call. */
package standin;

/** 业务失败: code 0 失败 (msg 给用户看), 2 需要登录, 3 非法请求 */
public class Failure extends Exception {
    private static final long serialVersionUID = 1L;
    public final int code;

    public Failure(String msg) {
        this(0, msg);
    }

    public Failure(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
