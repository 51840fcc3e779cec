package com.zenrolio.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.zenrolio.mobile.comm.volley.RequestManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The phone around the app under Robolectric: launches activities and follows those the app starts (a back
 * stack with results), touches views by their id names, lets time pass, answers pickers, the camera and crops,
 * and records what the app sends outside itself. After each action it prints the screen (activity, texts,
 * dialogs, toast, intents to the host) and writes it as target/screens/NNN-action.png. Needs NATIVE graphics.
 */
public class Driver {
    /** Intents that the app addressed outside itself: dial, sms, share, web, picker, camera, crop. */
    public final List<Intent> hostIntents = new ArrayList<>();

    private static final long STEP = 50;
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final List<Started> stack = new ArrayList<>();
    /** The activities that the last phone (an earlier test) left open; its process ends as a new phone starts. */
    private static List<Started> lastRun = new ArrayList<>();
    private final List<Started> asked = new ArrayList<>();
    private int shots;
    private int shownIntents;
    private Toast toast;
    /** Where the phone is: -Dlocation=LAT,LNG, else the middle of the stand-in server's seed city. */
    private static double[] here;
    private long lastFix = -1000;

    /**
     * A phone, on for an hour (elapsedRealtime counts from boot): location is on, and the app's own services answer
     * a bind (what the app asks is granted at install: Phone).
     */
    public Driver() throws Exception {
        for (int i = lastRun.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> old = lastRun.get(i).controller;
            try {
                if (i == lastRun.size() - 1) {
                    old.pause().stop();
                }
                old.destroy();
            } catch (RuntimeException ended) {
                // the old process is gone, whatever its activities do on the way out
            }
        }
        lastRun = stack;
        // nor does it answer the old process's requests still on their way
        Field queue = RequestManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // a new app process: FileProvider keeps no paths of an earlier test's storage (all tests share one sandbox)
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // nor does the AMap location SDK keep the fix of an earlier test's phone (its static last locations)
        for (String[] last : new String[][] {{"com.loc.g", "j"}, {"com.loc.dm", "g"}}) {
            Field fix = Class.forName(last[0]).getDeclaredField(last[1]);
            fix.setAccessible(true);
            fix.set(null, null);
        }
        here = parse(System.getProperty("location", "31.2304,121.4737"));
        PhoneBook.rows.clear();
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(1));
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
            IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
        }
    }

    /** Adds a person to the phone's address book (the contacts provider's phone numbers). */
    public void contact(String name, String number) throws Exception {
        if (PhoneBook.rows.isEmpty()) {
            Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        }
        PhoneBook.rows.add(new String[] {name, number});
        done("contact " + name + " " + number);
    }

    /** The address book: each person one phone number, no photo, sorted by name. */
    public static class PhoneBook extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String[]> sorted = new ArrayList<>(rows);
            sorted.sort(Comparator.comparing(row -> row[0]));
            for (String[] row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? rows.indexOf(row) + 1
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.PHOTO_ID) ? 0 : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Moves the phone: its GPS reports this place from now on. */
    public void location(double lat, double lng) throws Exception {
        here = new double[] {lat, lng};
        lastFix = -1000;
        done("location " + lat + " " + lng);
    }

    private static double[] parse(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** The GPS fix of where the phone is, once a second. */
    private void fix() {
        if (SystemClock.uptimeMillis() - lastFix < 1000) {
            return;
        }
        lastFix = SystemClock.uptimeMillis();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gpsFix());
    }

    /** Where the phone is, as a GPS reports it: with an altitude and the number of satellites used. */
    private static Location gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here[0]);
        fix.setLongitude(here[1]);
        fix.setAltitude(12);
        fix.setAccuracy(10);
        Bundle satellites = new Bundle();
        satellites.putInt("satellites", 8);
        fix.setExtras(satellites);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The phone's GPS is on and tracking: a listener that asks for its fixes gets the current one at once. */
    @Implements(LocationManager.class)
    public static class Gps extends ShadowLocationManager {
        @Override
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener,
                Looper looper) {
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
            if (LocationManager.GPS_PROVIDER.equals(provider) && here != null) {
                simulateLocation(gpsFix());
            }
        }
    }

    /** The phone's SD card is in, and an app's cache on it lies where Android puts it: Android/data/PACKAGE/cache. */
    @Implements(Environment.class)
    public static class SdCard extends ShadowEnvironment {
        @Implementation
        protected static String getExternalStorageState() {
            return Environment.MEDIA_MOUNTED;
        }

        @Implementation
        protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
            return new File[] {new File(getExternalStorageDirectory(), "Android/data/" + packageName + "/cache")};
        }
    }

    /** An activity that the app (or the host) started, by whom and with what request. */
    private static class Started {
        final Activity caller;
        final IntentForResult request;
        final ActivityController<? extends Activity> controller;

        Started(Activity caller, IntentForResult request, ActivityController<? extends Activity> controller) {
            this.caller = caller;
            this.request = request;
            this.controller = controller;
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() throws Exception {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(pkg);
        if (main == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        return start(main);
    }

    /** What `am start` does: the class fully or relative to the app's package (with or without a leading dot), extras as key=value strings. */
    public Activity start(String activityClass, String... extras) throws Exception {
        String name = activityClass.startsWith(".") ? pkg + activityClass : activityClass;
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            name = pkg + "." + activityClass;
        }
        Intent intent = new Intent().setClassName(pkg, name);
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        return start(intent);
    }

    public Activity start(Intent intent) throws Exception {
        open(current(), new IntentForResult(intent, -1));
        done("start " + intent.getComponent().getShortClassName());
        return current();
    }

    /** The resumed activity on top, or null once the app has ended. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The shown view with this id name (the app's, else android's), in a dialog or popup first, then the activity. */
    public View view(String idName) {
        int own = app.getResources().getIdentifier(idName, "id", pkg);
        int id = own != 0 ? own : app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), v -> v.getId() == id, found);
            for (View v : found) {
                if (v.getGlobalVisibleRect(new Rect())) {
                    return v;
                }
            }
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new IllegalStateException("no view " + idName + " on the screen");
    }

    public void tap(String idName) throws Exception {
        click(view(idName));
        done("tap " + idName);
    }

    /** The shown view with this text, as a user taps what he sees (also where two views share an id). */
    public void tapText(String text) throws Exception {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                    && v.getGlobalVisibleRect(new Rect()), found);
            if (!found.isEmpty()) {
                click(found.get(0));
                done("tap \"" + text + "\"");
                return;
            }
        }
        throw new IllegalStateException("no text \"" + text + "\" on the screen");
    }

    /** Item click at an adapter position of a ListView/GridView (header rows count) or a RecyclerView. */
    public void tap(String listIdName, int position) throws Exception {
        View item = item(listIdName, position);
        AdapterView<?> list = item.getParent() instanceof AdapterView ? (AdapterView<?>) item.getParent() : null;
        if (list != null) {
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            click(item);
        }
        done("tap " + listIdName + " " + position);
    }

    /** The item view at an adapter position of the list in (or at) that view, scrolled into sight. */
    private View item(String listIdName, int position) {
        List<View> lists = new ArrayList<>();
        collect(view(listIdName), v -> v instanceof AdapterView || v instanceof RecyclerView, lists);
        if (lists.isEmpty()) {
            throw new IllegalArgumentException(listIdName + " holds no list");
        }
        View item;
        if (lists.get(0) instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) lists.get(0);
            if (list instanceof AbsListView) {
                ((AbsListView) list).setSelection(position);
                idle();
            }
            item = list.getChildAt(position - list.getFirstVisiblePosition());
        } else {
            RecyclerView list = (RecyclerView) lists.get(0);
            list.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            item = holder == null ? null : holder.itemView;
        }
        if (item == null) {
            throw new IllegalArgumentException(listIdName + " has no item " + position);
        }
        return item;
    }

    /** A finger drawn right to left across the view (or a list's item), from inside its right edge to its left edge. */
    public void swipe(String idName, int... position) throws Exception {
        View v = position.length == 0 ? view(idName) : item(idName, position[0]);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + v.getWidth() * (0.85f - 0.08f * step);
            MotionEvent event = MotionEvent.obtain(down, down + step * 16, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
        done("swipe " + idName + (position.length == 0 ? "" : " " + position[0]));
    }

    /** A finger drawn down the view from near its top (up: from near its bottom): scrolls a list, or pulls it at its edge. */
    public void pull(String idName, boolean up) throws Exception {
        View v = view(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + v.getHeight() * (up ? 0.9f - 0.08f * step : 0.1f + 0.08f * step);
            MotionEvent event = MotionEvent.obtain(down, down + step * 16, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
        done("pull " + idName + (up ? " up" : ""));
    }

    public void longtap(String idName) throws Exception {
        view(idName).performLongClick();
        done("longtap " + idName);
    }

    /** The keyboard's Enter key, typed into that text field. */
    public void enter(String idName) throws Exception {
        View v = view(idName);
        focus(v);
        long now = SystemClock.uptimeMillis();
        v.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        v.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        done("enter " + idName);
    }

    public void type(String idName, String text) throws Exception {
        View v = view(idName);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException(idName + " is no text field");
        }
        focus(v);
        ((EditText) v).setText(text);
        done("type " + idName);
    }

    /** Gives the view the input focus; in the activity's own window, the activity reports it as focused. */
    private void focus(View v) {
        v.requestFocus();
        if (current() != null && v.getRootView() == current().getWindow().getDecorView()) {
            shadowOf(current()).setCurrentFocus(v);
        }
    }

    /** The BACK key to the focusable window on top: closes a dialog or popup, else goes to the activity. */
    public void back() throws Exception {
        List<View> windows = windows();
        windows.removeIf(w -> w != windows.get(0) && (((WindowManager.LayoutParams) w.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        if (!windows.isEmpty()) {
            View top = windows.get(windows.size() - 1);
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        done("back");
    }

    /** Lets s seconds pass, on the clock and in real time, so that delayed messages and threads run. */
    public void waitSeconds(double s) throws Exception {
        long stalled = 0;
        for (long t = 0; t < s * 1000 || (StubServer.busy() && stalled < 30000); ) {
            fix();
            idle();
            Thread.sleep(STEP);
            // the app's clock stands still while the server answers, however slow this machine is
            if (StubServer.busy() && (stalled += STEP) < 30000) {
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
                t += STEP;
            }
            follow();
        }
        done("wait " + s);
    }

    /** Answers the app's latest picker, camera or crop request with this image, copied into the app's storage. */
    public void result(File image) throws Exception {
        if (asked.isEmpty()) {
            throw new IllegalStateException("the app waits for no picker, camera or crop");
        }
        Started s = asked.remove(asked.size() - 1);
        Intent request = s.request.intent;
        File copy = new File(app.getCacheDir(), "host-" + System.currentTimeMillis() + "-" + image.getName());
        Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = Uri.fromFile(copy);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            if ("file".equals(output.getScheme())) {
                new File(output.getPath()).getParentFile().mkdirs();
            }
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : app.getContentResolver().openOutputStream(output)) {
                Files.copy(copy.toPath(), out);
            }
            uri = output;
        }
        Intent data = new Intent().setData(uri);
        if (request.getBooleanExtra("return-data", false)
                || (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) && output == null)) {
            Bitmap bitmap;
            try (FileInputStream in = new FileInputStream(copy)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            int w = request.getIntExtra("outputX", 0);
            int h = request.getIntExtra("outputY", 0);
            data.putExtra("data", w > 0 && h > 0 ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap);
        }
        shadowOf(s.caller).receiveResult(request, Activity.RESULT_OK, data);
        done("result " + image.getName());
    }

    /**
     * What a shown page's script does (Robolectric's WebView runs none): calls a @JavascriptInterface method of the
     * object the app handed the WebView under that name, with one string, as the page's button does.
     */
    public void js(String webViewIdName, String object, String method, String arg) throws Exception {
        Object target = shadowOf((WebView) view(webViewIdName)).getJavascriptInterface(object);
        java.lang.reflect.Method m = target.getClass().getMethod(method, String.class);
        if (!m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
            throw new IllegalArgumentException(object + "." + method + " is not open to the page");
        }
        m.setAccessible(true);
        m.invoke(target, arg);
        done("js " + object + "." + method);
    }

    /** Prints the screen and writes its PNG again. */
    public void screen() throws Exception {
        done("screen");
    }

    /** The texts (or hints) of the shown text views, in screen order, the activity first, then dialogs. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            texts.addAll(texts(window));
        }
        return texts;
    }

    private void done(String action) throws Exception {
        idle();
        follow();
        report(action);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens what the app started and closes what it finished, until nothing moves. */
    private void follow() throws Exception {
        for (boolean moved = true; moved && !stack.isEmpty(); ) {
            moved = false;
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult next; (next = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (IntentForResult next : started) {
                open(current(), next);
                moved = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(i);
                    moved = true;
                }
            }
            idle();
        }
    }

    private void open(Activity caller, IntentForResult request) throws Exception {
        Intent intent = request.intent;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(pkg)) {
            hostIntents.add(intent);
            if (request.requestCode >= 0) {
                asked.add(new Started(caller, request, null));
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Started s : stack) {
                s.controller.get().finish();
            }
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        int mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int old = stack.size() - 1;
        while (old >= 0 && (stack.get(old).controller.get().getClass() != type
                || stack.get(old).controller.get().isFinishing())) {
            old--;
        }
        if (old >= 0 && singleTop && (clearTop || old == stack.size() - 1)) {
            for (int i = stack.size() - 1; i > old; i--) {
                stack.get(i).controller.get().finish();
                close(i);
            }
            stack.get(old).controller.newIntent(intent);
            return;
        }
        Started below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parceled(intent));
        try {
            controller.setup();
        } catch (RuntimeException e) {
            if (below != null) {
                below.controller.resume();
            }
            throw e;
        }
        stack.add(new Started(caller, request, controller));
        if (below != null) {
            below.controller.stop();
        }
    }

    /** The intent as a phone hands it to another activity: through a Parcel, so its extras arrive as copies. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void close(int i) {
        Started s = stack.remove(i);
        Activity finished = s.controller.get();
        boolean wasTop = i == stack.size();
        Started back = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (wasTop) {
            s.controller.pause();
        }
        if (back != null && !back.controller.get().isFinishing()) {
            back.controller.restart();
        }
        if (s.request.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
            shadowOf(s.caller).receiveResult(s.request.intent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        if (back != null && !back.controller.get().isFinishing()) {
            back.controller.resume();
        }
        if (wasTop) {
            s.controller.stop();
        }
        s.controller.destroy();
    }

    /** The windows of the top activity, bottom first: its own, then its dialogs and popups. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = current();
        if (top == null) {
            return windows;
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            boolean own = params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    ? window == top.getWindow().peekDecorView()
                    : activity(window.getContext()) == null || activity(window.getContext()) == top;
            if (own && window.getVisibility() == View.VISIBLE) {
                windows.add(window);
            }
        }
        return windows;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, found);
            }
        }
    }

    /** performClick where a click listener is set, else a touch down and up in the middle of the view. */
    private void click(View v) {
        if (!v.isEnabled()) {
            throw new IllegalStateException(idName(v) + " is disabled");
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || ((id >>> 24) != 0x7f && (id >>> 24) != 0x01)) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<String> texts(View window) {
        List<View> views = new ArrayList<>();
        // Robolectric's WebView measures 0 x 0: shown is enough
        collect(window, v -> v instanceof TextView && v.getGlobalVisibleRect(new Rect()) || v instanceof WebView && v.isShown(), views);
        views.sort(Comparator.comparingInt((View v) -> top(v)).thenComparingInt(v -> left(v)));
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof WebView) {
                String url = shadowOf((WebView) v).getLastLoadedUrl();
                if (url != null) {
                    texts.add(idName(v) + ":<" + url + ">" + page(url));
                }
                continue;
            }
            TextView t = (TextView) v;
            String id = idName(v);
            String text = t.getText().length() > 0 ? "\"" + t.getText() + "\""
                    : t.getHint() != null && t.getHint().length() > 0 ? "(" + t.getHint() + ")" : null;
            if (text != null) {
                texts.add(id == null ? text : id + ":" + text);
            }
        }
        return texts;
    }

    /** A page of the stand-in server as a WebView shows it: its text, fetched by the host (Robolectric's WebView loads nothing). */
    private static String page(String url) {
        try {
            if (!url.startsWith("http") || !InetAddress.getByName(new URL(url).getHost()).isLoopbackAddress()) {
                return "";
            }
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return " \"" + html.replaceAll("(?s)<(head|script|style)\\b.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
            }
        } catch (Exception e) {
            return " (" + e + ")";
        }
    }

    private static int top(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r.top;
    }

    private static int left(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r.left;
    }

    private void report(String action) throws Exception {
        Activity top = current();
        System.out.println("> " + action);
        System.out.println("  activity: " + (top == null ? "none, the app has ended" : top.getClass().getName()));
        List<View> windows = windows();
        for (View window : windows) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            String kind = type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "texts"
                    : type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog" : "popup";
            System.out.println("  " + kind + ": " + String.join(" | ", texts(window)));
            List<View> buttons = new ArrayList<>();
            collect(window, v -> v.isClickable() && !(v instanceof TextView || v instanceof AdapterView) && idName(v) != null
                    && v.getGlobalVisibleRect(new Rect()), buttons);
            collect(window, v -> (v instanceof AdapterView || v instanceof RecyclerView) && idName(v) != null, buttons);
            if (!buttons.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (View v : buttons) {
                    RecyclerView.Adapter<?> adapter = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
                    names.add(idName(v) + (v instanceof AdapterView ? "[" + ((AdapterView<?>) v).getCount() + "]"
                            : adapter != null ? "[" + adapter.getItemCount() + "]" : ""));
                }
                System.out.println("  taps: " + String.join(" ", names));
            }
        }
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != toast) {
            toast = latest;
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + (text != null ? text : String.join(" | ", texts(latest.getView()))));
        }
        for (; shownIntents < hostIntents.size(); shownIntents++) {
            Intent intent = hostIntents.get(shownIntents);
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : intent;
            Bundle extras = shown.getExtras();
            System.out.println("  intent to the host: " + shown.getAction() + " " + shown.getDataString()
                    + (shown.getType() != null ? " " + shown.getType() : "") + (extras != null ? " " + extras : ""));
        }
        File png = new File("target/screens", String.format("%03d-%s.png", ++shots, action.replaceAll("\\W+", "-")));
        png.getParentFile().mkdirs();
        DisplayMetrics size = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, size.widthPixels, size.heightPixels), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
