// Stands in for the HJ runtime library: a future that an activity's failure is recorded on.
package hj.runtime.wsh;

public class WshFuture {
    private Throwable exception;

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
