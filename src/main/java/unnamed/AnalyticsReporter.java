/*
 * Sends one analytics event under a fixed event code with a session id, a name and up to seven
 * positional arguments, each mapped to a fixed parameter key. Arguments past the seventh are
 * dropped, and null or empty ones are sent as empty strings. An exception while building or
 * logging is sent instead as an event named "exception" carrying its message.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.StarkEventsReporter;

public class AnalyticsReporter {

    public static void reportEvent(String sid, String name, String... args) {
        // Nothing is logged until the reporter and the application context both exist.
        if (!StarkEventsReporter.hasInitReporter() || ContextHolder.getContext() == null) {
            return;
        }

        try {
            Bundle param = new Bundle();
            param.putString("session_id_s", sid);
            param.putString("name_s", name);
            // Position decides the key. For example, reportEvent(s, n, "click", null) sends
            // action_s="click" and type_s="".
            for (int i = 0; i < args.length; i++) {
                String argName = "";
                switch (i) {
                    case 0:
                        argName = "action_s";
                        break;
                    case 1:
                        argName = "type_s";
                        break;
                    case 2:
                        argName = "text_s";
                        break;
                    case 3:
                        argName = "from_source_s";
                        break;
                    case 4:
                        argName = "to_destination_s";
                        break;
                    case 5:
                        argName = "result_code_s";
                        break;
                    case 6:
                        argName = "flag_s";
                        break;
                }

                if (TextUtils.isEmpty(argName)) {
                    continue;
                }

                String argValue = args[i];
                if (TextUtils.isEmpty(argValue)) {
                    argValue = "";
                }
                param.putString(argName, argValue);
            }
            StarkEventsReporter.logEvent(ContextHolder.getContext()
                    , 67288181, param);
        } catch (Exception e) {
            // This fallback call is outside any try, so an exception from it reaches the caller.
            Bundle param = new Bundle();
            param.putString("name_s", "exception");
            param.putString("session_id_s", sid);
            param.putString("text_s", e.getMessage());
            StarkEventsReporter.logEvent(ContextHolder.getContext()
                    , 67288181, param);
        }

    }

}
