/*
 * Robolectric tests that drive the app's screens against a MockWebServer listening on the host and
 * port given as "ip" in config.properties, so the app's own HTTP calls reach it. Each test puts
 * its canned replies into the replies map before opening a screen, and the dispatcher answers any
 * other path with 404. Replies come back on background threads, so tests poll with waitFor, which
 * also drains the main looper. take skips requests until it reaches the wanted route.
 */
package com.example.guardias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuardiasTest {
    /**
     * reply and take both add this prefix, so routes are written bare: "cursos" becomes
     * /guardias/index.php/cursos.
     */
    private static final String API = "/guardias/index.php/";
    /**
     * Ana, id 7, is on guard at hora id 15 with two guards recorded, so her row shows "2 Ver ".
     */
    private static final String ANA = "{\"id\":7,\"nombre\":\"Ana\",\"apellidos\":\"Gil\",\"horaid\":15,\"numero\":2}";
    /**
     * Luis, id 8, at the same hora id with no guards recorded.
     */
    private static final String LUIS = "{\"id\":8,\"nombre\":\"Luis\",\"apellidos\":\"Paz\",\"horaid\":15,\"numero\":0}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Maps a path to its reply. Registering the same route again replaces the earlier reply, which
     * lets a test change the hour list partway through.
     */
    private final Map<String, MockResponse> replies = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Splits "host:port". A value without a colon fails here with an index error.
        String[] ip = Util.getProperty("ip", RuntimeEnvironment.getApplication()).split(":");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches on the full request path. Anything not registered gets a bare 404.
                MockResponse reply = replies.get(request.getPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        // The port is fixed, so each test's server must be shut down before the next one starts,
        // which stopServer does.
        server.start(InetAddress.getByName(ip[0]), Integer.parseInt(ip[1]));
        // Two courses are registered for every test because the hour screen loads them on create.
        // A test can override this route.
        reply("cursos", 200, "[{\"id\":1,\"nombre\":\"1º ESO A\"},{\"id\":2,\"nombre\":\"2º ESO B\"}]");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void reply(String route, int code, String reason, String body) {
        // setStatus sets the whole status line, so the app receives the reason phrase. The error
        // tests expect that phrase as the toast text.
        replies.put(API + route, new MockResponse().setStatus("HTTP/1.1 " + code + " " + reason).setBody(body));
    }

    private void reply(String route, int code, String body) {
        reply(route, code, "OK", body);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. Each pass idles the
        // main looper so that callbacks posted from network threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition still does not hold when the loop ends, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    private RecordedRequest take(String route) throws InterruptedException {
        RecordedRequest request;
        do {
            // takeRequest blocks until a request arrives. If the route is never hit, the test
            // hangs instead of failing.
            request = server.takeRequest();
        } while (!request.getPath().equals(API + route));
        return request;
    }

    /** Opens the hour screen for hour 3 and waits for the courses and both list loads. */
    private ActivityController<GrupoGuardiaActivity> openHour(int rows) throws InterruptedException {
        ActivityController<GrupoGuardiaActivity> hour = Robolectric.buildActivity(GrupoGuardiaActivity.class,
                new Intent().putExtra("hora", 3)).create();
        // vistas must reach the expected row count, and titles must hold 2, matching the two
        // default courses.
        waitFor(() -> hour.get().vistas.size() == rows && hour.get().titles.size() == 2);
        // The remaining lifecycle calls include resume, which loads the list again. Waiting for
        // those rows means callers see the second load, not the first.
        reload(hour.get(), () -> hour.start().postCreate(null).resume().visible());
        return hour;
    }

    /** Runs a step that reloads the list and waits until the new rows replace the old. */
    private static void reload(GrupoGuardiaActivity activity, Runnable step) throws InterruptedException {
        // The first row is compared by identity, since a reload builds new views. If the list was
        // empty, first is null and any new row ends the wait.
        View first = row(activity, 0);
        step.run();
        waitFor(() -> row(activity, 0) != null && row(activity, 0) != first);
    }

    private static View row(GrupoGuardiaActivity activity, int index) {
        // getChildAt returns null past the last row, which the waits rely on.
        return ((LinearLayout) activity.findViewById(R.id.content2)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void hourButtonOpensHourScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.b3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrupoGuardiaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("hora", 0));
    }

    @Test
    public void hourScreenListsTeachersOnGuard() throws Exception {
        reply("3", 200, "[" + ANA + "," + LUIS + "]");
        GrupoGuardiaActivity activity = openHour(2).get();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.content2)).getChildCount());
        assertEquals("Ana Gil", text(row(activity, 0), R.id.profesor));
        // The count is followed by " Ver ", which is the tap target for the history.
        assertEquals("2 Ver ", text(row(activity, 0), R.id.numerod));
        assertEquals("Luis Paz", text(row(activity, 1), R.id.profesor));
    }

    @Test
    public void tickingRowShowsCourseSpinner() throws Exception {
        reply("3", 200, "[" + ANA + "]");
        View row = row(openHour(1).get(), 0);
        Spinner spinner = row.findViewById(R.id.spinner);
        assertEquals(View.GONE, spinner.getVisibility());
        row.findViewById(R.id.checkBox).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The spinner is filled from the two courses served by default.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("2º ESO B", spinner.getAdapter().getItem(1));
    }

    @Test
    public void recordsTickedGuardsAndShowsRejection() throws Exception {
        reply("3", 200, "[" + ANA + "," + LUIS + "]");
        // The guard post is rejected with 404 and reason "Profesor desconocido".
        reply("guardia/", 404, "Profesor desconocido", "");
        ActivityController<GrupoGuardiaActivity> hour = openHour(2);
        GrupoGuardiaActivity activity = hour.get();
        // A row ticked before the list reloads, as on returning from a history, is gone and posts nothing.
        row(activity, 0).findViewById(R.id.checkBox).performClick();
        // Pausing and resuming reloads the list, which drops Ana's tick.
        reload(activity, () -> hour.pause().resume());
        // Row 1 is Luis, id 8.
        View row = row(activity, 1);
        row.findViewById(R.id.checkBox).performClick();
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(1);
        activity.guardarGuardias(null);
        // The success toast and the finish happen at once, before the server answers. The
        // rejection arrives later as a newer toast.
        assertEquals("Insertadas las guardias", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The form body holds the teacher, the row's hora id and the selected course name. That
        // name is percent-encoded as UTF-8, so "º" becomes %C2%BA and the space becomes %20.
        assertEquals("profe=8&horaid=15&grupo=2%C2%BA%20ESO%20B", take("guardia/").getBody().readUtf8());
        waitFor(() -> "Profesor desconocido".equals(ShadowToast.getTextOfLatestToast()));
        // Five requests in all: the courses once, the hour list three times (create, resume, then
        // pause and resume), and one guard post. This shows that the row ticked before the reload
        // posted nothing.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void errorStatusesShowReasonWithoutCrash() throws Exception {
        reply("3", 500, "Error interno", "");
        reply("cursos", 500, "Error interno", "");
        reply("profesor/7/15", 500, "Error interno", "");
        Robolectric.buildActivity(GrupoGuardiaActivity.class, new Intent().putExtra("hora", 3)).setup();
        // Three error toasts: the courses and the hour list on create, then the hour list again on
        // resume.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        GuardiasProfeActivity history = Robolectric.buildActivity(GuardiasProfeActivity.class,
                new Intent().putExtra("idProfe", 7).putExtra("grupoid", 15)).setup().get();
        // The fourth toast comes from the history load.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Error interno", ShadowToast.getTextOfLatestToast());
        // When the history load fails, no adapter is set.
        assertEquals(null, ((ListView) history.findViewById(R.id.listaGuardias)).getAdapter());
    }

    @Test
    public void verOpensTeacherHistory() throws Exception {
        reply("3", 200, "[" + ANA + "]");
        reply("profesor/7/15", 200, "[{\"fecha\":\"2026-12-14\",\"grupo\":\"1º ESO A\"},{\"fecha\":\"2026-12-16\",\"grupo\":\"2º ESO B\"}]");
        GrupoGuardiaActivity hour = openHour(1).get();
        row(hour, 0).findViewById(R.id.numerod).performClick();
        Intent next = shadowOf(hour).getNextStartedActivity();
        // grupoid carries the row's hora id 15, not the hour number 3.
        assertEquals(15, next.getIntExtra("grupoid", 0));
        assertEquals(7, next.getIntExtra("idProfe", 0));
        assertEquals("Ana Gil", next.getStringExtra("nombreProfe"));

        GuardiasProfeActivity activity = Robolectric.buildActivity(GuardiasProfeActivity.class, next).setup().get();
        assertEquals("Ana Gil", ((TextView) activity.findViewById(R.id.profeNombre)).getText().toString());
        ListView list = activity.findViewById(R.id.listaGuardias);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-16 2º ESO B", list.getAdapter().getItem(1).toString());
        activity.volver(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsTeacherToEmptyHour() throws Exception {
        reply("3", 200, "[]");
        reply("profesor/", 200, "{\"id\":9,\"nombre\":\"Eva\",\"apellidos\":\"Ruiz\"}");
        // Same day rule as the app. Hour 3 is hora id 3 on a Monday and 9 on a Tuesday. On a
        // Sunday, DAY_OF_WEEK is 1, giving (1-2)*6+3 = -3.
        int horaId = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY) * 6 + 3;
        reply("profeguardia/", 200, "{\"id\":1,\"profe\":9,\"grupo\":" + horaId + "}");
        ActivityController<GrupoGuardiaActivity> hour = Robolectric.buildActivity(GrupoGuardiaActivity.class,
                new Intent().putExtra("hora", 3)).setup();
        Intent[] next = new Intent[1];
        // Clicks again on every poll until an intent carrying that hora id has been started.
        waitFor(() -> {
            hour.get().insertaProfe(null);
            next[0] = shadowOf(hour.get()).getNextStartedActivity();
            return next[0].getIntExtra("grupoid", 0) == horaId;
        });

        InsertarProfesorActivity activity = Robolectric.buildActivity(InsertarProfesorActivity.class, next[0]).setup().get();
        activity.id.setText("9");
        activity.nombre.setText("Eva");
        activity.apellidos.setText("Ruiz");
        // The hour list reply is replaced before inserting, so the later resume shows Eva.
        reply("3", 200, "[{\"id\":9,\"nombre\":\"Eva\",\"apellidos\":\"Ruiz\",\"horaid\":" + horaId + ",\"numero\":0}]");
        activity.insertar.performClick();
        waitFor(activity::isFinishing);
        // The teacher is posted first, then linked to the hora id with a second post.
        assertEquals("id=9&nombre=Eva&apellidos=Ruiz", take("profesor/").getBody().readUtf8());
        assertEquals("profe=9&hora=" + horaId, take("profeguardia/").getBody().readUtf8());
        // showedToast searches all toasts, because the link toast follows "Profesor validado".
        assertTrue(ShadowToast.showedToast("Profesor validado"));
        assertEquals("A\u00f1adido a la guardia", ShadowToast.getTextOfLatestToast());

        // Resuming reloads the list with the new reply.
        hour.pause().resume();
        waitFor(() -> row(hour.get(), 0) != null && text(row(hour.get(), 0), R.id.profesor).equals("Eva Ruiz"));
        assertEquals("0 Ver ", text(row(hour.get(), 0), R.id.numerod));
    }

    @Test
    public void rejectedTeacherOrEmptyIdPostsNoLink() throws Exception {
        reply("profesor/", 409, "Id ocupado", "");
        InsertarProfesorActivity activity = Robolectric.buildActivity(InsertarProfesorActivity.class,
                new Intent().putExtra("grupoid", 15)).setup().get();
        activity.id.setText("7");
        activity.nombre.setText("Ana");
        activity.apellidos.setText("Gil");
        activity.insertar.performClick();
        waitFor(() -> "Id ocupado".equals(ShadowToast.getTextOfLatestToast()));
        // Only the rejected teacher post was sent. A 409 sends no link post and leaves the screen
        // open.
        assertEquals(1, server.getRequestCount());
        assertTrue(!activity.isFinishing());

        activity.id.setText("");
        activity.insertar.performClick();
        // Waits a fixed 200 ms and then drains the looper, giving any stray request time to
        // arrive. A count still at 1 shows that an empty id sends nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());
    }
}
