/*
 * Tests that feed SchoolConfigParser small hand-written plist configurations and check the
 * AppDescriptor it builds. They also ask TCR for string resources by campus and module to check
 * its fallback order. Before each test the loaded descriptor is taken out with
 * AppTestSupport.forgetDescriptor and TCR is set up again, so parsing starts as in a fresh
 * process. After each test the old descriptor is put back, so later tests see the app's own
 * configuration again. parse wraps the given module dicts in one organization that has one API URL
 * and a single campus, Groningen with ID 232.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melnofen.android.central.activity.LaunchLearnActivity;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.response.SchoolConfigParser;
import com.melnofen.android.mosaic_shared.util.TCR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The rules SchoolConfigParser applies to the configuration, and TCR's campus/module fallback order. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {
    private final Context _context = RuntimeEnvironment.getApplication();
    private AppDescriptor _loaded;

    @Before
    public void forgetLoadedDescriptor() throws Exception {
        _loaded = AppTestSupport.forgetDescriptor();
        // This runs after the descriptor is cleared, so TCR is set up from the application context
        // before any parse in the test.
        TCR.initializeTCR(_context);
    }

    @After
    public void restoreLoadedDescriptor() throws Exception {
        // Restoring also points TCR back at the app's descriptor, because TCR follows the last
        // descriptor loaded, which may be one that parse built.
        AppTestSupport.restoreDescriptor(_loaded);
    }

    /**
     * Only the campusModules array changes from test to test. The result is null when the parser
     * rejects the configuration, as the test with no module name shows.
     */
    private AppDescriptor parse(String modules) {
        String plist = "<plist version=\"1.0\"><dict><key>organizationID</key><string>rug_nl</string>"
                + "<key>organizationAPIURLs</key><array><dict><key>title</key><string>t</string><key>url</key><string>http://mosaic.example:8080</string></dict></array>"
                + "<key>campuses</key><array><dict><key>campusName</key><string>Groningen</string><key>campusID</key><string>232</string>"
                + "<key>campusModules</key><array>" + modules + "</array></dict></array></dict></plist>";
        SchoolConfigParser parser = new SchoolConfigParser(_context);
        // The plist bytes go straight to the parser as a stream, so no server is involved.
        DataCallUtil.justParse(parser, new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        return parser.getResult();
    }

    @Test
    public void standardAndCustomModulesGetTheirLaunchersLabelsAndIcons() {
        // Covers three kinds of module: a standard ID with no launcher given, a custom ID with an
        // explicit launch activity, and a standard ID this app has no launcher for.
        AppDescriptor descriptor = parse(
                "<dict><key>moduleID</key><string>14</string><key>moduleName</key><string>Learn</string></dict>"
                + "<dict><key>moduleID</key><string>19_61107</string><key>moduleName</key><string>Grades</string>"
                + "<key>moduleLaunchActivity</key><string>com.melnofen.android.central.activity.AboutActivity</string></dict>"
                + "<dict><key>moduleID</key><string>2</string><key>moduleName</key><string>Athletics</string></dict>");
        Campus campus = descriptor.getCampus("Groningen");
        Module learn = campus.getModule("14");
        // Module 14 has no moduleLaunchActivity, so it gets LaunchLearnActivity, the handle learn,
        // and a label resource named after campus 232 and module 14.
        assertEquals(LaunchLearnActivity.class.getName(), learn.getIntent().getComponent().getClassName());
        assertEquals("learn", learn.getInternalHandle());
        assertEquals(R.string.mosaic_campus232_module14_learn_app_name, learn.getLabelRef());
        assertEquals(R.drawable.mosaic_override_668e06858859488f19e1ea975bef5c40, learn.getImageRef());
        Module custom = campus.getModule("19_61107");
        // An explicit moduleLaunchActivity is used as given, and a custom module's label is its
        // configured moduleName rather than a resource.
        assertEquals("com.melnofen.android.central.activity.AboutActivity", custom.getIntent().getComponent().getClassName());
        assertEquals("Grades", custom.getLabelStr(_context));
        // athletics has no launcher in this app: it is left out, the rest of the campus stays
        assertEquals(2, campus.getModuleList().size());
    }

    @Test
    public void aModuleWithoutNameRejectsTheConfiguration() {
        // A dict that has an ID but no moduleName makes the whole parse return null. The Athletics
        // module without a launcher, by contrast, only drops that one module.
        assertNull(parse("<dict><key>moduleID</key><string>14</string></dict>"));
    }

    @Test
    public void resourcesResolveCampusModuleFirstThenCampusThenModuleThenGlobal() {
        // Lookup order is campus plus module, then campus alone, then module alone, then the
        // global name, then the default. For example, cancel with campus 232 and module 14 finds
        // no campus232 name and returns mosaic_module14_cancel. With module 3 it falls through to
        // mosaic_cancel.
        assertEquals(R.string.mosaic_campus232_module19_61107_sdk_app_name, TCR.getString("sdk_app_name", "232", "19_61107", 0));
        assertEquals(R.string.mosaic_campus232_list_item_error, TCR.getString("list_item_error", "232", "14", 0));
        assertEquals(R.string.mosaic_module14_list_item_error, TCR.getString("list_item_error", "999", "14", 0));
        assertEquals(R.string.mosaic_module14_cancel, TCR.getString("cancel", "232", "14", 0));
        assertEquals(R.string.mosaic_cancel, TCR.getString("cancel", "232", "3", 0));
        // With campus 999 no campus999, module19_61107 or global sdk_app_name resource is found,
        // so the last argument is returned. The other calls pass 0 because a resource is expected
        // for each of them.
        assertEquals(R.string.unknown, TCR.getString("sdk_app_name", "999", "19_61107", R.string.unknown));
    }
}
