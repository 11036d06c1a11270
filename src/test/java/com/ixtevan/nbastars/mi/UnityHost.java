package com.ixtevan.nbastars.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its Android host here: starts the activity named by
 * -Dactivity (default MyMainActivity), then runs the ';'-separated -Dcalls as the game and the
 * user would: "click ID" taps a view, "key BACK" presses a key, anything else calls the activity's
 * public method by name, as Unity does. Run it with: mvn -q test -Dtest=UnityHost -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final List<Activity> started = new ArrayList<>();
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String name = System.getProperty("activity", "MyMainActivity");
        start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(getClass().getPackage().getName() + "." + name)));
        Activity activity = started.get(0);
        printButtons(activity.findViewById(android.R.id.content));
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            if (words[0].equals("click")) {
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                activity.findViewById(id).performClick();
            } else if (words[0].equals("key")) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
                boolean consumed = activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                System.out.println("key " + words[1] + (consumed ? " consumed" : " not consumed"));
            } else {
                invoke(activity, words);
            }
            settle();
            printButtons(activity.findViewById(android.R.id.content));
        }
    }

    /** Prints each button on the screen with whether it can be tapped, as a person would see it. */
    private void printButtons(View view) {
        if (view instanceof Button && view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("button " + name + (view.isEnabled() ? " enabled" : " disabled"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void invoke(Activity activity, String[] words) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                method.invoke(activity, args);
                return;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.add(Robolectric.buildActivity(type, intent).setup().get());
        // A screen gets the few seconds a person would give it before the first step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
    }

    /** Runs what is due on the main looper, prints new toasts and starts the activities asked for. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.println("process ended");
        }
        for (Activity activity : new ArrayList<>(started)) {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("asked the system: " + next.getAction());
                } else {
                    System.out.println("started: " + next.getComponent().getShortClassName());
                    start(next);
                }
            }
        }
    }
}
