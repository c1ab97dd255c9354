/*
 * Exercises the Preflight screens from sign-in through the project list, the project viewer, the
 * profile and sign-out, using AppHost's scripted steps. The project list comes from
 * auth/permissions.json under the test data directory. editData rewrites that file during a test,
 * and a pull-down swipe makes the app fetch the list again, so a test can change grants, tokens or
 * the whole answer between refreshes. The checks read the visible texts, the PreflightModel held
 * in the application graph, and the stored MasterAccount rows.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The Preflight jobs from the sign-in screen on, against the replacement server's auth data.
 */
public class PreflightTest extends AppTestBase {
    /**
     * Row shown when the user has no accounts at all, as after the 404 refresh.
     */
    private static final String NO_ACCOUNTS = "Your user ID has no accounts with projects. Ask an account administrator to add you to a project.";
    /**
     * Row shown under an account in which the user may preview no project.
     */
    private static final String NO_PROJECTS = "This account has no projects you may preview.";

    /**
     * A wrong password keeps the login screen open with its error. After a good sign-in, launching
     * again skips sign-in and opens the drawer directly.
     */
    @Test
    public void signsInThroughTheStandInAndGoesStraightOnWhenSignedIn() throws Exception {
        AppHost.launch();
        steps("type:User ID=producer@example.com", "type:Password=wrong", "click:Sign in");
        assertTrue(AppHost.current() instanceof PreflightLoginActivity);
        assertTrue(AppHost.visibleTexts().contains("The user ID or password is not correct."));
        steps("type:Password=preflight", "click:Sign in");
        assertTrue(AppHost.current() instanceof PreflightDrawerActivity);

        // The second launch shows that the sign-in outlasts the activity.
        AppHost.launch();
        assertTrue(AppHost.current() instanceof PreflightDrawerActivity);
    }

    @Test
    public void permissionFilterKeepsGrantedProjectsAndAllOfAMasterAdmin() throws Exception {
        signIn("producer@example.com");
        // North Drafts (producer_comment only) is dropped; South's projects have no permission but
        // the account's master_admin keeps them. Projects are sorted by title.
        assertEquals(List.of("North Studio", "Sample Publication", "Second Publication", "South Agency", "South Archive", "South Catalog"),
                titles(model().getAccounts()));
    }

    @Test
    public void projectsListShowsRowsRefreshesOnPullAndIsStoredForTheNextStart() throws Exception {
        signIn("reviewer@example.com");
        // The reviewer may preview one project in North Studio and none in South Agency, hence the
        // NO_PROJECTS row under it.
        assertEquals(List.of("My projects", "North Studio", "Sample Publication", "South Agency", NO_PROJECTS), AppHost.visibleTexts());

        // Granting producer_preview on south-archive should make that project appear after the
        // pull-to-refresh below.
        editData("\"south-archive\": [\"reader\"]", "\"south-archive\": [\"producer_preview\"]");
        steps("swipe:down");
        // After a refresh the grid may hold its rows in another child order.
        assertEquals(new TreeSet<>(List.of("My projects", "North Studio", "Sample Publication", "South Agency", "South Archive")),
                new TreeSet<>(AppHost.visibleTexts()));
        // Each account is stored by its own background task, so the stored order may differ.
        assertEquals(new TreeSet<>(titles(model().getAccounts())), new TreeSet<>(titles(new PreflightModel().getAccounts())));
    }

    @Test
    public void a404ClearsTheStoredAccountsAndShowsTheNoAccountsRow() throws Exception {
        signIn("producer@example.com");
        // Renaming the producer's token entry gives the 404 that the test's name refers to. The
        // refresh then empties the model's accounts and every stored MasterAccount row.
        editData("\"ims-token-producer\": {", "\"ims-token-producer\": {}, \"former\": {");
        steps("swipe:down");
        assertNull(model().getAccounts());
        assertEquals(0, MasterAccount.getDao().countOf());
        assertEquals(List.of("My projects", NO_ACCOUNTS), AppHost.visibleTexts());
    }

    @Test
    public void otherErrorsKeepTheAccountsAndStillEndTheRefresh() throws Exception {
        signIn("producer@example.com");
        List<String> before = AppHost.visibleTexts();
        // The refresh fails with a different error, and the shown rows must stay as they were.
        editData("ims-token-producer", "ims-token-former"); // 401
        steps("swipe:down");
        assertEquals(before, AppHost.visibleTexts());
        // An unparseable file gives the refresh no answer; the rows must still stay.
        Files.writeString(permissions(), "{"); // no answer: IOException
        steps("swipe:down");
        assertEquals(before, AppHost.visibleTexts());
        // Six titles: two accounts and four projects, as in the permission filter test.
        assertEquals(6, titles(model().getAccounts()).size());
        // The refresh spinner must stop even though both refreshes failed.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) AppHost.current().findViewById(R.id.preflight_projects_refresh)).isRefreshing());
    }

    @Test
    public void logosLoadWithTheEdgeTokenAndThePlaceholderShowsWithout() throws Exception {
        signIn("producer@example.com");
        // First project of the first account, both in title order.
        PreflightPublication sample = model().getAccounts().get(0).getPublications().get(0);
        assertEquals("sample-publication", sample.getId());
        // The logo URL lies under the server's delivery path for this project id.
        assertTrue(sample.getLogoUrl().startsWith("http://127.0.0.1:8765/delivery/content/sample-publication/"));
        assertNotNull(sample.getLogoEdgeAuthToken());
        // A GlideBitmapDrawable means an image was loaded; the other two cards must show something
        // else.
        assertTrue(logo("Sample Publication") instanceof GlideBitmapDrawable);
        assertFalse(logo("Second Publication") instanceof GlideBitmapDrawable);
        assertFalse(logo("South Catalog") instanceof GlideBitmapDrawable);
    }

    @Test
    public void aCardOpensItsProjectAndBackOrMyProjectsReturnsToTheList() throws Exception {
        signIn("producer@example.com");
        // Opening a card should store the project id both as the intent extra and under the
        // PreflightPublication preference.
        PreferencesService preferences = MainApplication.getApplication().getApplicationGraph().get(PreferencesService.class);
        steps("click:Second Publication");
        Activity collection = AppHost.current();
        assertTrue(collection instanceof CollectionActivity);
        assertEquals("second-publication", collection.getIntent().getStringExtra("PreflightPublication"));
        assertEquals("second-publication", MainApplication.getPublication().getCurrent().getName());
        assertEquals("second-publication", preferences.getString("PreflightPublication"));
        // The project's own sign-in configuration (web sign-in) came for the project id set.
        assertTrue(MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class).isAuthenticationUsingWebView());
        steps("back");
        assertTrue(AppHost.current() instanceof PreflightDrawerActivity);
        assertNull(preferences.getString("PreflightPublication"));

        steps("click:Sample Publication");
        assertEquals("sample-publication", AppHost.current().getIntent().getStringExtra("PreflightPublication"));
        // Another project, opened while the viewer still shows this one, rebuilds the viewer for it.
        steps("recents:PreflightDrawerActivity", "click:Second Publication");
        assertEquals("second-publication", MainApplication.getPublication().getCurrent().getName());
        // Seeing Second Publication's text shows the viewer was rebuilt rather than left on Sample
        // Publication.
        assertTrue(AppHost.visibleTexts().toString(), AppHost.visibleTexts().contains("Hello"));
        // My projects in the viewer returns to the drawer, as back does.
        steps("click:My projects");
        assertTrue(AppHost.current() instanceof PreflightDrawerActivity);
    }

    @Test
    public void profileShowsTheNameAndSignOutReturnsToSignInWithTheAccountsCleared() throws Exception {
        signIn("producer@example.com");
        steps("click:Open the menu", "click:My account");
        assertTrue(AppHost.current() instanceof PreflightProfileActivity);
        assertTrue(AppHost.visibleTexts().contains("Pat Producer"));
        // The first Sign out only opens a confirmation dialog; the second, in the dialog, confirms
        // it.
        steps("click:Sign out");
        assertTrue(AppHost.visibleTexts().contains("Sign out?"));
        steps("click:Sign out");
        assertTrue(AppHost.current() instanceof PreflightLoginActivity);
        // Sign-out also ends the SDK session and empties both the model and the stored accounts.
        assertFalse(AdobeAuthManager.sharedAuthManager().isAuthenticated());
        assertNull(model().getAccounts());
        assertEquals(0, MasterAccount.getDao().countOf());
    }

    @Test
    public void aRefreshWithoutTheOpenProjectShowsTheAccessRemovedPromptAndOkReturnsToTheList() throws Exception {
        signIn("producer@example.com");
        steps("click:Sample Publication");
        // An empty grant list removes Sample Publication from the producer's projects on the next
        // refresh.
        editData("\"sample-publication\": [\"producer_preview\"]", "\"sample-publication\": []");
        // Leaving the viewer for the drawer and returning makes the app notice that the open
        // project is gone.
        steps("recents:PreflightDrawerActivity", "recents:CollectionActivity");
        assertTrue(AppHost.visibleTexts().containsAll(List.of("Access removed", "You no longer have access to this project.")));
        steps("click:OK");
        assertTrue(AppHost.current() instanceof PreflightDrawerActivity);
        assertFalse(AppHost.visibleTexts().contains("Sample Publication"));
    }

    /**
     * The accounts these tests sign in share the password "preflight", so only the user ID
     * changes.
     */
    private void signIn(String user) throws Exception {
        AppHost.launch();
        steps("type:User ID=" + user, "type:Password=preflight", "click:Sign in");
    }

    /**
     * The file the project list is answered from, under the test's data directory. Editing it
     * changes what the next refresh gets.
     */
    private Path permissions() {
        return dataDir.toPath().resolve("auth/permissions.json");
    }

    /**
     * Fails the test if the text is absent, so an outdated data file cannot make an edit quietly
     * do nothing. String.replace changes every occurrence, not only the first.
     */
    private void editData(String from, String to) throws Exception {
        String data = Files.readString(permissions());
        assertTrue(data.contains(from));
        Files.writeString(permissions(), data.replace(from, to));
    }

    /**
     * The PreflightModel held in the application graph, as opposed to a newly built one.
     */
    private static PreflightModel model() {
        return MainApplication.getApplication().getApplicationGraph().get(PreflightModel.class);
    }

    /**
     * Flattens the accounts into one list: each account title followed by its projects' titles. A
     * null list throws NullPointerException, so it is called only when accounts exist.
     */
    private static List<String> titles(List<MasterAccount> accounts) {
        List<String> titles = new ArrayList<>();
        for (MasterAccount account : accounts) {
            titles.add(account.getTitle());
            account.getPublications().forEach(publication -> titles.add(publication.getTitle()));
        }
        return titles;
    }

    /** The logo shown on the card of that project. */
    private static Drawable logo(String title) {
        // Searches only the cards currently laid out as children of the list, so a card outside
        // the view is not found.
        ViewGroup list = AppHost.current().findViewById(R.id.preflight_projects_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.project_name);
            // contentEquals compares with the view's CharSequence without converting it to a
            // String. Children without a project_name view are skipped.
            if (name != null && title.contentEquals(name.getText())) {
                return ((ImageView) list.getChildAt(i).findViewById(R.id.project_logo)).getDrawable();
            }
        }
        throw new AssertionError("No card " + title);
    }
}
