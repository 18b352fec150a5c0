/* Stand-in for the app's backend, written for this app: one server call (the key after "/app/"). */
package standin;

/** 一个接口的处理: 返回值放进回复的 "object" (null 则不放), 抛出 Failure 则回复其 code 和 msg */
public interface Call {
    Object handle(Request r) throws Failure;
}
