/*
 * Packages the app's manifest and resources into an APK with the aapt tool, then checks aapt's
 * dumps against the generated BuildConfig and R classes. Each test repackages through dump first,
 * so no test relies on another having run.
 */
package com.dranebex.archery;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;

public class ResourcesTest {
  private static String run(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    // The captured output is the assertion message, so aapt's errors are shown whenever it exits
    // with a nonzero status.
    assertEquals(output, 0, process.waitFor());
    return output;
  }

  private static String dump(String what) throws Exception {
    run("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "target/app.apk");
    return run("aapt", "dump", what, "target/app.apk");
  }

  @Test
  public void manifestMatchesBuildConfig() throws Exception {
    assertTrue(dump("badging").startsWith("package: name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE
        + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void resourcesHoldEveryNameInR() throws Exception {
    // Dots become underscores so dumped names match R field names, and the colons on both sides of
    // each type/name stop partial matches.
    String resources = dump("resources").replace('.', '_');
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        String name = type.getSimpleName() + "/" + field.getName();
        assertTrue(name, resources.contains(":" + name + ":"));
      }
    }
  }
}
