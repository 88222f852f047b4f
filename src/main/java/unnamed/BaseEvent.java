/*
 * Represents an event with a code, a name and a parameter bundle that is never null. report does
 * nothing until the events reporter is initialised. Otherwise it calls onBeforeReport, logEvent
 * and onAfterReport in that order, so subclasses can add parameters before sending.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

import org.galvalor.stark.openapi.StarkEventsReporter;

@SuppressWarnings("unused,WeakerAccess")
public class BaseEvent implements Serializable {
    protected int eventCode;
    protected String eventName;
    protected Bundle params;

    public BaseEvent(int eventCode) {
        this("", eventCode);
    }

    public BaseEvent(String eventName, int eventCode) {
        this(eventName, eventCode, null);
    }

    public BaseEvent(String eventName, int eventCode, Bundle params) {
        this.eventName = eventName;
        this.eventCode = eventCode;
        this.params = null == params ? new Bundle() : params;
    }

    public void report(Context context) {
        if (StarkEventsReporter.hasInitReporter()) {
            onBeforeReport();
            logEvent(context);
            onAfterReport();
        }
    }

    protected void onBeforeReport() {
        //do nothing -- add custom log event here
    }

    protected void onAfterReport() {
        //do nothing -- add custom log event here
    }

    protected void logEvent(Context context) {
        StarkEventsReporter.logEvent(context, eventCode, params);
    }
}
