/*
 * Mimics the Android task stack on Robolectric. The constructor resets stored settings and App's
 * static flags, starts StubServer and sets panda.baseUrl so RetrofitUtils reaches it. step idles
 * the main looper in 50 ms slices, starts every activity the app asked for, drops finished ones
 * and resumes the new top. Finders and taps act on the front window, and every tap is followed by
 * a step. close must run last.
 */
package com.pridatra.panda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.pridatra.panda.activity.InputCodeActivity;
import com.pridatra.panda.activity.LoginActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.activity.WelcomeActivity;
import com.pridatra.panda.base.App;
import com.pridatra.panda.dialog.MainRedPackgeDialog;
import com.pridatra.panda.dialog.SignDialog;
import com.pridatra.panda.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would under Robolectric: starts what is started, idles the main looper, reads screens. */
public class Driver {
    public final StubServer server;
    /**
     * Activities in start order; the last element is the one on screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers this class paused itself, so each is paused once and resumed once.
     */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();

    public Driver() {
        // A fresh install: the settings store and the app's static flags outlive a Robolectric test.
        SPUtils.getInstance().clear();
        App.isCheck = App.isOpenLotShow = App.isMineShow = App.isOnSplash = false;
        App.lastCodeTime = 60 * 1000;
        App.shareRpkId = 0;
        // Every media source reports a 1000 ms duration and no preparation delay, so players work
        // without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = StubServer.start(0);
        // RetrofitUtils.getInstance compares addresses, so this takes effect on its next call.
        System.setProperty("panda.baseUrl", server.baseUrl());
    }

    public void close() {
        // Tears down from the top. A failure in one teardown is swallowed so the rest, and the
        // server, still stop.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        stack.clear();
        server.stop();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // launch returns.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    /** Lets the app run for ms milliseconds of its clock, starting every activity it starts. */
    public void run(long ms) {
        // Counts whole 50 ms steps, with at least one: 8000 ms gives 160 steps, and 30 ms still
        // gives one.
        long steps = Math.max(1, ms / 50);
        for (long i = 0; i < steps; i++) {
            step();
        }
    }

    /** Runs until the condition holds, at most ms milliseconds of the app's clock; says whether it held. */
    public boolean until(BooleanSupplier done, long ms) {
        // The condition is checked before every step and once at the end, so one that already
        // holds costs no app time. E.g. ms 2000 allows 40 steps.
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) return true;
            step();
        }
        return done.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // A short real pause gives work on other threads time to post back to the main looper
            // before the checks below.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next;
        // Drains every start requested during the idle; starts queued by these new activities are
        // picked up by the same loop.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        // Walks downward so removals don't shift entries still to visit. An activity that called
        // finish but isn't destroyed is taken through pause, stop and destroy here.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The uncovered activity is resumed only if this class paused it, which is the case once
        // the one above it finishes.
        if (top != null && paused.remove(top)) top.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) return;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // With FLAG_ACTIVITY_SINGLE_TOP and that class already on top, the existing instance
            // gets onNewIntent instead of a second copy.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && onScreen(cls)) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            // The covered activity is paused, not stopped; if paused.add returns false, it was
            // already paused and pause isn't called twice.
            if (!stack.isEmpty() && paused.add(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).pause();
            // CLEAR_TASK marks every older activity finishing; the next step removes and destroys
            // them.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) c.get().finish();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public boolean onScreen(Class<? extends Activity> cls) {
        return top() != null && top().getClass() == cls;
    }

    /** The dialog in front: the last shown over the top activity that still shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs are matched to the top activity through their context, so one left showing
            // over a covered activity is not returned.
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == top()) return shown.get(i);
        }
        return null;
    }

    private static boolean shown(Class<? extends Dialog> cls) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(cls::isInstance);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity or a context that wraps nothing more;
     * anything but an Activity gives null.
     */
    private static Activity owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The latest toast's text, also where the toast carries its own view (ToastUtils). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with its own view keeps its text inside that view, so that view's visible texts
        // are read.
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView()).trim();
    }

    /** The root that is in front: the showing dialog, else the top activity. */
    public View front() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with all its children; each non-empty text goes on
        // its own line, in tree order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    public boolean shows(String text) {
        return top() != null && texts(front()).contains(text);
    }

    public void tap(int id) {
        View v = front().findViewById(id);
        if (v == null) throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        v.performClick();
        step();
    }

    public void tapText(String text) {
        View v = find(front(), text);
        if (v == null) throw new AssertionError("no view with text " + text + " in\n" + texts(front()));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // Climbs to the first clickable ancestor, as a real tap on a label inside a clickable row
        // would; if none is clickable, the topmost view reached gets the click.
        v.performClick();
        step();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public <V extends View> V view(int id) {
        return front().findViewById(id);
    }

    /** The home button, then the app's icon: every screen is stopped, then the top one comes back to the front. */
    public void leaveAndReturn() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // Pauses only those not already paused, then stops all from top to bottom, as the home
            // button does.
            if (paused.add(stack.get(i))) stack.get(i).pause();
            stack.get(i).stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the top comes back; it leaves paused so a later step does not resume it a second
        // time.
        paused.remove(stack.get(stack.size() - 1));
        stack.get(stack.size() - 1).restart().resume();
        step();
    }

    public void back() {
        top().onBackPressed();
        step();
    }

    /** Taps the row at an adapter position of a RecyclerView in front, scrolling it into view first. */
    public void tapItem(int recyclerId, int position) {
        RecyclerView list = view(recyclerId);
        list.scrollToPosition(position);
        step();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not shown");
        holder.itemView.performClick();
        step();
    }

    /** Taps the link in a TextView's text that covers the given words. */
    public void tapLink(int textViewId, String words) {
        TextView tv = view(textViewId);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(words);
        // Calls the first ClickableSpan overlapping the words directly, since spans are not views
        // and cannot take performClick.
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        if (at < 0 || spans.length == 0) throw new AssertionError("no link " + words);
        spans[0].onClick(tv);
        step();
    }

    /** Taps a view of the top activity, whatever dialog is in front. */
    public void tapBehind(int id) {
        top().findViewById(id).performClick();
        step();
    }

    /**
     * A first run as a user makes it: Splash, consent agreed, welcome page tapped, phone number typed with the
     * agreement ticked, the logged SMS code typed; ends on the home screen (MainActivity) once its start-up dialogs came.
     */
    public void loginFromSplash(String phone) {
        launch(Splash.class);
        until(() -> dialog() != null, 2000);
        tap(R.id.btn_aggre);
        until(() -> onScreen(WelcomeActivity.class), 8000);
        ((ViewPager) view(R.id.viewpager)).getChildAt(0).performClick();
        until(() -> onScreen(LoginActivity.class), 2000);
        type(R.id.et_phone, phone);
        tap(R.id.tv_provider);
        tap(R.id.btn_login);
        // Waits for the server to have logged a code for this phone as well as for the screen,
        // because the code is read from the server.
        until(() -> onScreen(InputCodeActivity.class) && server.lastCaptcha(phone) != null, 5000);
        type(R.id.mVerificationCodeView, server.lastCaptcha(phone));
        if (!until(() -> onScreen(MainActivity.class), 5000)) throw new AssertionError("not logged in: " + top());
        // the home start's answers: the sign-in and red packet dialogs (none in check mode)
        until(() -> App.isCheck || shown(SignDialog.class) && shown(MainRedPackgeDialog.class), 5000);
        run(1000);
    }

    /** loginFromSplash, then closes the dialogs of the first start: the home screen is in front. */
    public void home(String phone) {
        loginFromSplash(phone);
        until(() -> dialog() != null, 2000);
        // Dismisses the front dialog and runs 100 ms after each one, so a dialog opened in
        // response is closed too, until none is left over the top activity.
        for (Dialog d; (d = dialog()) != null; run(100)) d.dismiss();
    }

    public void type(int id, String text) {
        EditText e = front().findViewById(id);
        // setText delivers the whole text in one change, so the code view's listener gets a single
        // verificationCodeComplete call.
        e.requestFocus();
        e.setText(text);
        step();
    }
}
