package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsStoreTest {

    @Test
    public void missingKeyReadsAsEmptyText() {
        SharedPrefsStore store = new SharedPrefsStore(RuntimeEnvironment.getApplication());
        assertEquals("", store.get("lastLoggedUserEmailKey"));

        store.put("lastLoggedUserEmailKey", "user@mail.es");
        assertEquals("user@mail.es", new SharedPrefsStore(RuntimeEnvironment.getApplication()).get("lastLoggedUserEmailKey"));

        store.remove("lastLoggedUserEmailKey");
        assertEquals("", store.get("lastLoggedUserEmailKey"));
    }
}
