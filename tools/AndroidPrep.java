/*
 * Prepares an Android app for a plain JVM build and Robolectric tests: main reads key=value
 * arguments, derives its paths under target, and runs its steps in a fixed order, each skipping
 * its work when a stamp file or modification times show unchanged inputs. AAR classes are unpacked
 * straight into the class directories. AAR resources are unpacked once into target/android/libs
 * and rewritten in place by fixLibraryResources, then passed to aapt together with the app's res,
 * a generated ids file and framework-ext.apk. The R.txt that aapt writes is split into one R.java
 * per package. The last step points Robolectric at the merged manifest and the resources APK.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Android build step for a plain Maven build (no Android SDK, no Gradle). Run by exec-maven-plugin
 * in generate-sources as {@code java tools/AndroidPrep.java basedir=... androidJar=...}.
 *
 * <ol>
 *   <li>installs Debian's aapt and android-framework-res (API 29) with apt-get if missing;
 *   <li>for every AAR copied by maven-dependency-plugin to target/android/aars (repository
 *       layout, with POMs): unpacks classes.jar and libs/*.jar into target/classes, and res/ into
 *       target/android/libs, rewritten so that aapt 1 accepts it (see {@link #fixValues});
 *   <li>test-scope AARs (target/android/test-aars): classes into target/test-classes;
 *   <li>builds target/android/framework-ext.apk: the android resources (attr, color, dimen,
 *       string, integer, bool, id, drawable) newer than API 29, with the ids android-all gives
 *       them (android:lStar, android:windowSplashScreen*, @android:color/system_*, ...), so that
 *       libraries built against a newer SDK link against API 29's framework-res.apk;
 *   <li>merges the libraries' manifest entries into target/android/AndroidManifest.xml;
 *   <li>runs aapt: src/main/res first, then each library's res (a library before its
 *       dependencies), --auto-add-overlay, assets of the libraries and src/main/assets, into
 *       target/android/resources.ap_ and R.txt; writes R.java for the app and for every library
 *       package (its own symbols, as AGP does) under target/generated-sources/r;
 *   <li>writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
 * </ol>
 */
public class AndroidPrep {
  /**
   * Fixed location of API 29's framework-res.apk. ensureAapt installs it when it is absent, and
   * every aapt package call links against it with -I.
   */
  static final Path FRAMEWORK = Paths.get("/usr/share/android-framework-res/framework-res.apk");
  /**
   * Prefix of every stamp key. Changing it makes both stamp checks fail once, so library resources
   * and AAR classes are unpacked again even when the AARs are the same.
   */
  static final String STAMP_VERSION = "4";

  /**
   * Set once at the start of main from basedir and read only by main; the other methods take their
   * paths as arguments.
   */
  static Path base, target, out, classes, testClasses, gen;
  /**
   * Command name resolved through PATH; ensureAapt only checks that some PATH entry holds an
   * executable aapt.
   */
  static String aapt = "aapt";

  /**
   * One AAR from the repository layout: group, artifact, version, the file, and the group:artifact
   * keys its POM lists. id() names its unpack directory (group a.b, artifact lib, version 2.0
   * gives a.b.lib-2.0). ga() is the key dependencies are matched on, so versions play no part in
   * ordering.
   */
  record Lib(String g, String a, String v, Path aar, Set<String> deps) {
    String id() { return g + "." + a + "-" + v; }
    String ga() { return g + ":" + a; }
  }

  /**
   * An argument without '=', or one starting with '=', is ignored; a repeated key keeps its last
   * value.
   */
  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String s : args) {
      int i = s.indexOf('=');
      if (i > 0) o.put(s.substring(0, i), s.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    base = Paths.get(o.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    target = base.resolve("target");
    out = target.resolve("android");
    classes = target.resolve("classes");
    testClasses = target.resolve("test-classes");
    gen = target.resolve("generated-sources/r");
    Path manifest = base.resolve(o.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(o.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(o.getOrDefault("assets", "src/main/assets"));
    // The only required argument. Without it, required throws IllegalArgumentException before
    // anything is installed or written.
    Path androidJar = Paths.get(required(o, "androidJar"));
    String minSdk = o.getOrDefault("minSdk", "21");
    String targetSdk = o.getOrDefault("targetSdk", "34");

    ensureAapt();
    // Sorted dependents first because this order becomes the order of the -S directories and of
    // asset copying. Test AARs only contribute classes, so they are neither sorted nor unpacked
    // for resources.
    List<Lib> libs = sortDependentsFirst(findAars(out.resolve("aars")));
    List<Lib> testLibs = findAars(out.resolve("test-aars"));

    // 1. classes of every AAR onto the class path (target/classes, target/test-classes)
    extractClasses(libs, classes);
    extractClasses(testLibs, testClasses);

    // 2. library resources, made digestible for aapt 1
    Path libsDir = out.resolve("libs");
    Path assetsDir = out.resolve("assets");
    // The key is the prefix followed by each AAR's id and file size, comma-separated, e.g.
    // "4a.b.lib-2.012345,c.d.x-1.1800". Adding, removing or resizing an AAR changes it; file
    // contents are not compared.
    String key = STAMP_VERSION + libs.stream().map(l -> l.id() + size(l.aar())).collect(Collectors.joining(","));
    Path stamp = out.resolve("libs.stamp");
    // True when the libraries must be unpacked again (no stamp, or a different key). Later steps
    // also take it as a reason to rebuild framework-ext.apk and rerun aapt.
    boolean libsFresh = !(Files.exists(stamp) && Files.readString(stamp).equals(key));
    if (libsFresh) {
      // The whole directory is cleared first, so resources of a removed AAR and files that
      // splitInlineXml created in an earlier run are gone. fixLibraryResources then always starts
      // from freshly unpacked text.
      deleteTree(libsDir);
      for (Lib l : libs) unpackLib(l, libsDir.resolve(l.id()));
      fixLibraryResources(libsDir);
      // The stamp is written last. A run interrupted before this point leaves no matching stamp,
      // so the next run unpacks everything again.
      Files.writeString(stamp, key);
    }
    List<Path> resDirs = new ArrayList<>();
    Map<String, List<Path>> libSymbols = new TreeMap<>(); // R package -> the R.txt files naming its fields
    String appPackage = manifestPackage(Files.readString(manifest));
    for (Lib l : libs) {
      Path d = libsDir.resolve(l.id());
      Path res = d.resolve("res");
      // A library whose res/ holds no regular files is left out of the -S list.
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res);
      Path rtxt = d.resolve("R.txt");
      // Only a library with a non-empty R.txt gets its own R class, named after its manifest's
      // package. A library in the app's package is skipped because the app's R already holds every
      // symbol. Several AARs sharing one package pool their R.txt files under that key.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String p = manifestPackage(Files.readString(d.resolve("AndroidManifest.xml")));
        if (!p.equals(appPackage)) libSymbols.computeIfAbsent(p, k -> new ArrayList<>()).add(rtxt);
      }
    }
    // the app's manifest plus the components and permissions that the libraries declare
    Path merged = out.resolve("AndroidManifest.xml");
    // Merging is on unless mergeManifests=false. In that case the app manifest is copied
    // unchanged, so library components and ${applicationId} placeholders stay as written.
    if (!"false".equals(o.get("mergeManifests"))) {
      mergeManifests(manifest, libs, libsDir, appPackage, merged);
    } else {
      Files.copy(manifest, merged, StandardCopyOption.REPLACE_EXISTING);
    }
    // aapt 1 wants an id to exist before "@id/x" uses it (aapt2 does not): declare every "@+id/x"
    Path idsRes = out.resolve("ids/res");
    // Scans every .xml under the app's res and under all unpacked libraries, including their
    // manifests and assets. The resulting directory is appended after every library's res.
    declareIds(List.of(appRes, libsDir), idsRes.resolve("values/ids.xml"));
    resDirs.add(idsRes);

    // 3. framework attributes newer than API 29, with their real ids
    Path ext = out.resolve("framework-ext.apk");
    // Rebuilt only when the libraries were unpacked again or the APK is missing; a different
    // androidJar argument on its own does not trigger a rebuild.
    if (libsFresh || !Files.exists(ext)) buildFrameworkExt(androidJar, ext);

    // 4. aapt
    Path apk = out.resolve("resources.ap_");
    // newest gives 0 for a missing path, so an absent assets directory never forces a rerun.
    long newestInput = Math.max(newest(appRes), Math.max(newest(manifest), newest(appAssets)));
    // aapt is skipped only when the libraries are unchanged, the APK and the R directory exist,
    // and the APK is newer than every file of the app's res, manifest and assets and than the
    // merged manifest.
    boolean upToDate = !libsFresh && Files.exists(apk) && Files.isDirectory(gen)
        && Files.getLastModifiedTime(apk).toMillis() > Math.max(newestInput, newest(merged));
    if (!upToDate) {
      // Libraries are copied from the last in the list (the deepest dependencies) to the first,
      // then the app's assets, each copy overwriting the one before. So the app beats any library,
      // and a library beats its dependencies.
      deleteTree(assetsDir); // libraries' assets, then the app's (which win)
      Files.createDirectories(assetsDir);
      for (int i = libs.size() - 1; i >= 0; i--) {
        Path a = libsDir.resolve(libs.get(i).id()).resolve("assets");
        if (Files.isDirectory(a)) copyTree(a, assetsDir);
      }
      if (Files.isDirectory(appAssets)) copyTree(appAssets, assetsDir);
      // -J requires a directory, but the R.java that aapt writes there is never read; the R
      // classes come from R.txt through writeRClasses.
      Path aaptR = out.resolve("aapt-r");
      deleteTree(aaptR);
      Files.createDirectories(aaptR);
      // (aapt's own --extra-packages would write every symbol into every library's R.java: 90 MB)
      List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
          "--min-sdk-version", minSdk, "--target-sdk-version", targetSdk,
          "-M", merged.toString(), "-I", FRAMEWORK.toString(), "-I", ext.toString(),
          "-A", assetsDir.toString(), "-J", aaptR.toString(), "-F", apk.toString(),
          "--output-text-symbols", out.toString()));
      // The resulting -S order is: the app's res first, then the libraries with dependents before
      // their dependencies, then the ids directory.
      if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
      for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
      // Each argument goes on its own line with a backslash continuation, which a shell reads as a
      // single command.
      Files.writeString(out.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
      runQuietly(cmd);
      // gen is cleared only after aapt has succeeded. A failed aapt throws in runQuietly, and the
      // previous R classes stay in place.
      deleteTree(gen);
      writeRClasses(out.resolve("R.txt"), appPackage, libSymbols, gen);
      // packages whose code uses the app's R under their own name
      for (String pkg : o.getOrDefault("rPackages", "").split(",")) {
        if (pkg.isBlank()) continue;
        String r = Files.readString(gen.resolve(appPackage.replace('.', '/') + "/R.java"));
        Files.writeString(Files.createDirectories(gen.resolve(pkg.replace('.', '/'))).resolve("R.java"),
            r.replaceFirst("package [^;]+;", "package " + pkg + ";"));
      }
    }

    // 5. Robolectric: where the manifest, the resources APK and the R package are
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Written on every run, even when aapt was skipped, so the paths always match this basedir.
    Files.writeString(cfg,
        "android_merged_manifest=" + merged + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPackage + "\n");
    // The "with res" figure is resDirs.size(), which includes the ids directory, so it is one more
    // than the number of libraries with resources.
    System.out.printf("[AndroidPrep] %d AARs (%d with res), %d test AARs, aapt %s, %d ms%n",
        libs.size(), resDirs.size(), testLibs.size(), upToDate ? "up to date" : "ran",
        System.currentTimeMillis() - t0);
  }

  // ---------------------------------------------------------------- tools

  static void ensureAapt() throws Exception {
    // PATH is split on ':'. Installation is skipped only when both are present: an executable aapt
    // on some PATH entry and the framework APK at its fixed path.
    boolean haveAapt = Stream.of(System.getenv("PATH").split(":"))
        .anyMatch(p -> Files.isExecutable(Paths.get(p, "aapt")));
    if (haveAapt && Files.exists(FRAMEWORK)) return;
    System.out.println("[AndroidPrep] installing Debian packages aapt and android-framework-res");
    // sudo is prefixed unless the JVM runs as root.
    List<String> sudo = "root".equals(System.getProperty("user.name")) ? List.of() : List.of("sudo");
    List<String> install = new ArrayList<>(sudo);
    install.addAll(List.of("apt-get", "install", "-y", "--no-install-recommends", "aapt", "android-framework-res"));
    // A failed first install does not throw. It is retried once after apt-get update, and a
    // failure in that second round throws.
    if (run(install, false) != 0) {
      List<String> update = new ArrayList<>(sudo);
      update.addAll(List.of("apt-get", "update"));
      run(update, true);
      run(install, true);
    }
  }

  /**
   * Output goes straight to this process's console. DEBIAN_FRONTEND=noninteractive keeps apt-get
   * from prompting. Returns the exit code and throws only when mustSucceed is set and the code is
   * nonzero.
   */
  static int run(List<String> cmd, boolean mustSucceed) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
    pb.environment().put("DEBIAN_FRONTEND", "noninteractive");
    int rc = pb.start().waitFor();
    if (rc != 0 && mustSucceed) {
      throw new IllegalStateException("failed (exit " + rc + "): " + String.join(" ", cmd));
    }
    return rc;
  }

  /** aapt, without the warnings that linking against framework-ext.apk causes by design. */
  static final Pattern NOISE = Pattern.compile(
      ".*(ResTable_typeSpec entry count inconsistent|For resource 0x01[0-9a-f]{6}, entry index"
          + "|Entry identifier 0x[0-9a-f]+ is larger than entry count|Package not found for resource #01).*");

  /**
   * stderr is merged into stdout and read to the end before waitFor, so aapt cannot stall on a
   * full pipe. The output is printed only after the process ends, minus blank lines and lines
   * matching NOISE. A nonzero exit still throws with the whole command.
   */
  static void runQuietly(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    String shown = output.lines().filter(l -> !l.isBlank() && !NOISE.matcher(l).matches())
        .collect(Collectors.joining("\n"));
    if (!shown.isEmpty()) System.out.println(shown);
    if (rc != 0) throw new IllegalStateException("failed (exit " + rc + "): " + String.join(" ", cmd));
  }

  static String required(Map<String, String> o, String k) {
    String v = o.get(k);
    if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing argument " + k + "=...");
    return v;
  }

  // ---------------------------------------------------------------- AARs

  /** AARs laid out by copy-dependencies with useRepositoryLayout=true and copyPom=true. */
  static List<Lib> findAars(Path dir) throws IOException {
    List<Lib> libs = new ArrayList<>();
    if (!Files.isDirectory(dir)) return libs;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        Path vDir = aar.getParent(), aDir = vDir.getParent();
        String g = dir.relativize(aDir.getParent()).toString().replace('/', '.');
        String a = aDir.getFileName().toString(), v = vDir.getFileName().toString();
        Path pom = vDir.resolve(a + "-" + v + ".pom");
        libs.add(new Lib(g, a, v, aar, Files.exists(pom) ? pomDependencies(Files.readString(pom)) : Set.of()));
      }
    }
    return libs;
  }

  /**
   * Works on the raw text. dependencyManagement blocks are cut out first so managed entries are
   * not counted; then every dependency element gives groupId:artifactId, whatever its scope. A
   * missing tag leaves an empty part, such as ":lib", which matches no AAR.
   */
  static Set<String> pomDependencies(String pom) {
    pom = pom.replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "");
    Set<String> deps = new TreeSet<>();
    Matcher m = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(pom);
    while (m.find()) deps.add(tag(m.group(1), "groupId") + ":" + tag(m.group(1), "artifactId"));
    return deps;
  }

  /**
   * Returns the first element of that name, trimmed, whose text has no '<'; otherwise an empty
   * string. Taking the first match means a dependency's own groupId is used, not one inside its
   * exclusions.
   */
  static String tag(String xml, String name) {
    Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
    return m.find() ? m.group(1) : "";
  }

  /** Order for aapt's -S list: a library before the libraries it depends on (it may override them). */
  static List<Lib> sortDependentsFirst(List<Lib> libs) {
    // When two AARs share a group:artifact, only the later one is kept here; the other is appended
    // at the end by the loop below.
    Map<String, Lib> byGa = new TreeMap<>();
    for (Lib l : libs) byGa.put(l.ga(), l);
    Map<String, Integer> dependents = new HashMap<>();
    for (Lib l : libs) dependents.putIfAbsent(l.ga(), 0);
    for (Lib l : libs) for (String d : l.deps()) if (byGa.containsKey(d) && !d.equals(l.ga())) dependents.merge(d, 1, Integer::sum);
    TreeSet<String> ready = new TreeSet<>();
    dependents.forEach((k, n) -> { if (n == 0) ready.add(k); });
    List<Lib> order = new ArrayList<>();
    while (!ready.isEmpty()) {
      Lib l = byGa.get(ready.pollFirst());
      order.add(l);
      for (String d : l.deps()) {
        if (byGa.containsKey(d) && !d.equals(l.ga()) && dependents.merge(d, -1, Integer::sum) == 0) ready.add(d);
      }
    }
    for (Lib l : libs) if (!order.contains(l)) order.add(l); // a cycle: keep the rest as found
    return order;
  }

  /**
   * Uses the same key as the library resources, but the stamp lives inside dest, so classes and
   * test-classes each track their own AAR set. With no stamp, jars are unpacked over whatever dest
   * already holds. With a stale stamp, all of dest is deleted, so this step has to run before
   * compilation writes into dest.
   */
  static void extractClasses(List<Lib> libs, Path dest) throws IOException {
    String key = STAMP_VERSION + libs.stream().map(l -> l.id() + size(l.aar())).collect(Collectors.joining(","));
    Path stamp = dest.resolve(".aar-classes.stamp");
    if (Files.exists(stamp)) {
      if (Files.readString(stamp).equals(key)) return;
      deleteTree(dest); // another set of AARs: no classes of a library that is gone may stay
    }
    Files.createDirectories(dest);
    for (Lib l : libs) {
      try (ZipFile zip = new ZipFile(l.aar().toFile())) {
        for (ZipEntry e : java.util.Collections.list(zip.entries())) {
          String n = e.getName();
          // Only classes.jar and jars under libs/ are unpacked. With REPLACE_EXISTING, a class
          // present in two AARs ends up as the later one's copy.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) { unzip(new ZipInputStream(in), dest); }
          }
        }
      }
    }
    Files.writeString(stamp, key);
  }

  /**
   * Skips directories, the jar manifest and META-INF signature files, so no jar's manifest or
   * signature ends up in the shared class directory. An entry whose normalized path leaves dest,
   * such as ../x, is skipped.
   */
  static void unzip(ZipInputStream zin, Path dest) throws IOException {
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
      Path p = dest.resolve(n).normalize();
      if (!p.startsWith(dest)) continue;
      Files.createDirectories(p.getParent());
      Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Keeps only res/, assets/, the manifest and R.txt, since classes are handled by extractClasses.
   * Entries that would land outside dir are skipped, as in unzip.
   */
  static void unpackLib(Lib l, Path dir) throws IOException {
    Files.createDirectories(dir);
    try (ZipFile zip = new ZipFile(l.aar().toFile())) {
      for (ZipEntry e : java.util.Collections.list(zip.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        Path dest;
        if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
          dest = dir.resolve(n).normalize();
        } else {
          continue;
        }
        if (!dest.startsWith(dir)) continue;
        Files.createDirectories(dest.getParent());
        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
      }
    }
  }

  // ---------------------------------------------------------------- aapt 1 compatibility

  static final Pattern MACRO = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*");
  /**
   * Macro names in references may hold letters, digits, '_' and '.'. MACRO itself takes a
   * definition's body lazily up to the first </macro>, plus trailing whitespace, so removing the
   * definition leaves no blank line behind.
   */
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /**
   * Library res/ is written for aapt2; aapt 1 (Android 10) rejects, in androidx and material:
   * {@code <id name="x"/>} (becomes {@code <item type="id" name="x"/>}); {@code <macro>} (aapt2
   * only: each {@code @macro/x} use is replaced by its value); {@code <dimen>30%</dimen>} (becomes
   * {@code <item type="dimen">}); {@code <attr name="android:x" format="..."/>} in a
   * declare-styleable (the format is dropped: it is the framework's attr); an attr listed twice in
   * one declare-styleable (the repeat is dropped); inline {@code <aapt:attr>} XML (split into files
   * named {@code <file>__aaptN.xml}, referenced from the attribute, as aapt2 does).
   */
  static void fixLibraryResources(Path libsDir) throws Exception {
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(libsDir)) {
      // Sorted, so when two files define a macro of the same name, the same definition wins on
      // every run (the one read last).
      xmls = s.filter(p -> p.toString().endsWith(".xml") && p.toString().contains("/res/")).sorted()
          .collect(Collectors.toList());
    }
    // First pass: every macro from every values file is collected before any file is rewritten,
    // because a use may appear in a file read before its definition.
    Map<String, String> macros = new HashMap<>();
    Map<Path, String> texts = new LinkedHashMap<>();
    for (Path p : xmls) {
      String s = Files.readString(p, StandardCharsets.UTF_8);
      if (p.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(s);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
      texts.put(p, s);
    }
    for (Map.Entry<Path, String> e : texts.entrySet()) {
      Path p = e.getKey();
      String s = e.getValue(), orig = s;
      // fixValues also deletes the macro definitions, but their bodies are already stored in the
      // map.
      if (p.getParent().getFileName().toString().startsWith("values")) s = fixValues(s);
      // Up to ten passes, so a macro whose value uses another macro is expanded too: @macro/a to
      // @macro/b to @dimen/x takes two passes. A reference still left after ten passes stays as
      // written. An unknown name stops the build.
      for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
        Matcher m = MACRO_REF.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String v = macros.get(m.group(1));
          if (v == null) throw new IllegalStateException(p + ": unknown macro " + m.group());
          m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        s = sb.toString();
      }
      // Only changed files are rewritten.
      if (!s.equals(orig)) Files.writeString(p, s, StandardCharsets.UTF_8);
      // splitInlineXml parses the file on disk, which by now holds the expanded text.
      if (s.contains("http://schemas.android.com/aapt")) splitInlineXml(p);
    }
  }

  static String fixValues(String s) {
    s = MACRO.matcher(s).replaceAll("");
    // Both the self-closing form and an empty <id ...></id> become <item type="id" .../>, keeping
    // every attribute. An id element with text inside is left alone.
    s = s.replaceAll("<id(\\s[^>]*?)/>", "<item type=\"id\"$1/>");
    s = s.replaceAll("<id(\\s[^>]*?)>\\s*</id>", "<item type=\"id\"$1/>");
    // <dimen>30%</dimen>: aapt 1 takes a fraction only as <item type="dimen">
    s = s.replaceAll("<dimen(\\s[^>]*)>(\\s*-?[0-9.]+%p?\\s*)</dimen>", "<item type=\"dimen\"$1>$2</item>");
    // <attr name="android:x" format="..."/> re-defines a framework attr: aapt 1 says "already defined"
    s = s.replaceAll("(<attr\\b[^>]*?)\\sformat=\"[^\"]*\"([^>]*?\\bname=\"android:)", "$1$2");
    // The line above handles format placed before name; this one handles format placed after it.
    // Either way, <attr name="android:textColor" format="color"/> becomes <attr
    // name="android:textColor"/>. Both apply to any attr in a values file, not only inside
    // declare-styleable.
    s = s.replaceAll("(<attr\\b[^>]*?\\bname=\"android:[^\"]*\"[^>]*?)\\sformat=\"[^\"]*\"", "$1");
    // one attr named twice in a declare-styleable: aapt 1 says "has already been defined"
    Matcher m = Pattern.compile("(?s)(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)").matcher(s);
    // Each declare-styleable body is rebuilt, keeping the first attr of each name (self-closing or
    // with enum/flag children) and dropping later ones. Text between attrs, such as comments, is
    // kept. For <attr name="a"/><attr name="a" format="color"/>, only the first remains.
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Matcher a = Pattern.compile("(?s)<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(?:/>|>.*?</attr>)").matcher(m.group(2));
      Set<String> seen = new java.util.HashSet<>();
      StringBuilder body = new StringBuilder();
      while (a.find()) a.appendReplacement(body, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
      a.appendTail(body);
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** aapt2's inline resources: {@code <aapt:attr name="android:drawable"><vector .../></aapt:attr>}. */
  static void splitInlineXml(Path file) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(file.toFile());
    // The returned list is live, so each removal below shrinks it, and the loop ends when none are
    // left.
    NodeList inl = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
    String stem = file.getFileName().toString().replaceFirst("\\.xml$", "");
    int n = 0;
    while (inl.getLength() > 0) {
      // In document order an inner aapt:attr comes after the one that encloses it, so taking the
      // last one splits nested parts off before their outer element is copied.
      Element attr = (Element) inl.item(inl.getLength() - 1); // innermost last
      Element parent = (Element) attr.getParentNode();
      Element child = null;
      // The first element child is the inline resource; text and comments around it are ignored.
      for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element) { child = (Element) c; break; }
      }
      String name = attr.getAttribute("name");
      // For android:drawable the prefix is android and the local name is drawable, and the
      // namespace URI is looked up from the element that receives the attribute. A name without
      // ':' becomes an attribute with no namespace.
      String prefix = name.contains(":") ? name.substring(0, name.indexOf(':')) : null;
      String local = name.substring(name.indexOf(':') + 1);
      String ns = prefix == null ? null : parent.lookupNamespaceURI(prefix);
      String newName = stem + "__aapt" + (n++);
      Document d2 = f.newDocumentBuilder().newDocument();
      Element copy = (Element) d2.importNode(child, true);
      d2.appendChild(copy);
      // The new file loses the ancestors that declared its prefixes, so their xmlns declarations
      // are copied onto its root.
      declareNamespaces(parent, copy);
      write(d2, file.resolveSibling(newName + ".xml"));
      parent.removeChild(attr);
      // The reference type is the folder name up to its first '-': drawable-v24 gives
      // @drawable/icon__aapt0.
      String type = file.getParent().getFileName().toString().replaceFirst("-.*", "");
      parent.setAttributeNS(ns, prefix == null ? local : prefix + ":" + local, "@" + type + "/" + newName);
    }
    // The original is written once, after every inline part has been replaced by its reference.
    write(doc, file);
  }

  /**
   * Walks from 'from' up through every ancestor element, copying each xmlns:prefix that 'to' does
   * not yet have. The nearest declaration of a prefix wins because it is seen first. A default
   * xmlns without a prefix is not copied.
   */
  static void declareNamespaces(Element from, Element to) {
    for (Node n = from; n instanceof Element; n = n.getParentNode()) {
      NamedNodeMap at = n.getAttributes();
      for (int i = 0; i < at.getLength(); i++) {
        Attr a = (Attr) at.item(i);
        if (a.getName().startsWith("xmlns:") && !to.hasAttribute(a.getName())) {
          to.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
        }
      }
    }
  }

  /**
   * Serializes with the transformer's default settings and UTF-8, overwriting p.
   */
  static void write(Document d, Path p) throws Exception {
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    try (OutputStream os = Files.newOutputStream(p)) { t.transform(new DOMSource(d), new StreamResult(os)); }
  }

  /**
   * R.java for the app (every symbol) and for each library package (the symbols its R.txt names),
   * with the ids aapt gave, as AGP does. Symbols a library names that no longer exist (R.txt lists
   * its dependencies' resources as they were when it was built) are left out, and counted.
   */
  static void writeRClasses(Path symbolFile, String appPkg, Map<String, List<Path>> libSymbols, Path gen) throws IOException {
    Map<String, Map<String, String>> all = new TreeMap<>(); // type -> name -> declaration
    // Each R.txt line reads "type kind name value", e.g. "int drawable icon 0x7f020001". Splitting
    // with a limit of 4 keeps an int[] styleable's brace list whole. The map is keyed by kind and
    // holds "int icon = 0x7f020001", which writeR turns into a field.
    for (String line : Files.readAllLines(symbolFile)) {
      String[] f = line.split(" ", 4);
      if (f.length < 4) continue;
      all.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + f[2] + " = " + f[3]);
    }
    writeR(gen, appPkg, all);
    int missing = 0;
    for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
      Map<String, Map<String, String>> mine = new TreeMap<>();
      for (Path rtxt : e.getValue()) {
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ", 4);
          if (f.length < 4) continue;
          // The declaration, value included, comes from the app's R.txt; the value in the
          // library's own R.txt is never used, so every package agrees on each id.
          String decl = all.getOrDefault(f[1], Map.of()).get(f[2]);
          if (decl == null) { missing++; continue; }
          mine.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
        }
      }
      // A package whose symbols are all stale still gets an R class, with no inner classes.
      writeR(gen, e.getKey(), mine);
    }
    System.out.printf("[AndroidPrep] R classes: %s and %d library packages (%d stale library symbols left out)%n",
        appPkg, libSymbols.size(), missing);
  }

  /**
   * The TreeMaps give a stable order of inner classes and fields. Any earlier R.java at
   * gen/<package path>/R.java is replaced.
   */
  static void writeR(Path gen, String pkg, Map<String, Map<String, String>> types) throws IOException {
    StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
      b.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
      for (String decl : t.getValue().values()) b.append("    public static final ").append(decl).append(";\n");
      b.append("  }\n");
    }
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, b.append("}\n"));
  }

  /**
   * Every "@+id/name" in any .xml under the roots goes into a sorted set, so an id used in many
   * files is declared once. The file is rewritten only when its text differs.
   */
  static void declareIds(List<Path> roots, Path idsXml) throws IOException {
    Set<String> ids = new TreeSet<>();
    Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    for (Path root : roots) {
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.walk(root)) {
        for (Path p : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = plusId.matcher(Files.readString(p, StandardCharsets.UTF_8));
          while (m.find()) ids.add(m.group(1));
        }
      }
    }
    StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) x.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.createDirectories(idsXml.getParent());
    String text = x.append("</resources>\n").toString();
    if (!Files.exists(idsXml) || !Files.readString(idsXml).equals(text)) Files.writeString(idsXml, text);
  }

  // ---------------------------------------------------------------- manifest merging (the part tests need)

  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";
  /**
   * Children of <manifest> that a library may contribute; copies go under the app's <manifest>.
   */
  static final Set<String> TOP_LEVEL = Set.of("uses-permission", "uses-permission-sdk-23", "permission", "uses-feature");
  /**
   * Children of <application> taken from libraries. meta-data, uses-library and property keep
   * their names as written; the rest are made full class names by qualifyName.
   */
  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider",
      "meta-data", "uses-library", "property");

  /**
   * Like AGP's manifest merger, for what Robolectric reads: each library's permissions and
   * application components (activity, service, receiver, provider, meta-data...) are added unless
   * the app has one of that name; meta-data of same-named components are merged (androidx.startup's
   * InitializationProvider); tools:node="remove" in the app removes one; ${applicationId} is replaced.
   */
  static void mergeManifests(Path appManifest, List<Lib> libs, Path libsDir, String appPkg, Path outFile) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
    Element root = doc.getDocumentElement();
    Element app = firstChild(root, "application");
    // A manifest without <application> gets an empty one, so library components have a place to
    // go.
    if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
    Set<String> removed = new java.util.HashSet<>();
    Map<String, Element> have = new HashMap<>();
    // Only direct children of <manifest> and <application> are indexed, and only those with an
    // android:name. An element marked tools:node="remove" is taken out and its key banned, so no
    // library can add one of that name.
    for (Element parent : List.of(root, app)) {
      for (Element e : children(parent)) {
        String k = key(e, appPkg);
        if (k == null) continue;
        if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(k); parent.removeChild(e); }
        else have.put(k, e);
      }
    }
    for (Lib l : libs) {
      Path m = libsDir.resolve(l.id()).resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Element lroot = f.newDocumentBuilder().parse(m.toFile()).getDocumentElement();
      String libPkg = lroot.getAttribute("package");
      List<Element> incoming = new ArrayList<>();
      for (Element e : children(lroot)) if (TOP_LEVEL.contains(e.getLocalName())) incoming.add(e);
      Element lapp = firstChild(lroot, "application");
      if (lapp != null) for (Element e : children(lapp)) if (COMPONENTS.contains(e.getLocalName())) incoming.add(e);
      for (Element e : incoming) {
        // The library element is qualified in place before its key is taken, so .Foo in library
        // a.b and a.b.Foo in the app get the same key.
        qualifyName(e, libPkg);
        String k = key(e, appPkg);
        if (k == null || removed.contains(k)) continue;
        Element mine = have.get(k);
        // A new key is imported whole and registered, so a later library declaring the same name
        // merges into this copy instead of adding a second one.
        if (mine == null) {
          Element copy = (Element) doc.importNode(e, true);
          (TOP_LEVEL.contains(e.getLocalName()) ? root : app).appendChild(copy);
          have.put(k, copy);
        } else {
          // Same name: only children are merged and the library element's attributes are ignored.
          // A child is appended unless the existing element already has a child with the same key.
          // Children without android:name, such as intent-filter, have a null key and are always
          // appended.
          for (Element c : children(e)) {
            String ck = key(c, appPkg);
            boolean dup = false;
            for (Element x : children(mine)) dup |= ck != null && ck.equals(key(x, appPkg));
            if (!dup) mine.appendChild(doc.importNode(c, true));
          }
        }
      }
    }
    // Every tools attribute and xmlns:tools declaration is removed from the whole tree, the app's
    // own elements included.
    stripTools(root);
    java.io.StringWriter w = new java.io.StringWriter();
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    t.transform(new DOMSource(doc), new StreamResult(w));
    // The replacement runs over the whole serialized text, so it covers the app's entries and the
    // copied library entries alike.
    String text = w.toString().replace("${applicationId}", appPkg);
    Files.createDirectories(outFile.getParent());
    // Written only when the text changes, so its modification time moves only with its content;
    // main compares that time with the APK's.
    if (!Files.exists(outFile) || !Files.readString(outFile).equals(text)) Files.writeString(outFile, text);
  }

  /**
   * The key is the element name plus the full android:name. ${applicationId} is substituted and a
   * leading dot is completed with the app package, so <activity android:name=".Main"> in app a.b
   * gives "activity a.b.Main". Returns null when there is no name.
   */
  static String key(Element e, String appPkg) {
    String n = e.getAttributeNS(ANDROID_NS, "name");
    if (n.isEmpty()) return null;
    n = n.replace("${applicationId}", appPkg);
    if (n.startsWith(".")) n = appPkg + n;
    return e.getLocalName() + " " + n;
  }

  /**
   * Only class-name components are qualified: in library a.b, ".Foo" and a bare "Foo" both become
   * a.b.Foo. A name with a dot after its first character is left as it is.
   */
  static void qualifyName(Element e, String libPkg) {
    String n = e.getAttributeNS(ANDROID_NS, "name");
    if (COMPONENTS.contains(e.getLocalName()) && !e.getLocalName().equals("meta-data")
        && !e.getLocalName().equals("uses-library") && !e.getLocalName().equals("property")) {
      if (n.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", libPkg + n);
      else if (!n.isEmpty() && !n.contains(".")) e.setAttributeNS(ANDROID_NS, "android:name", libPkg + "." + n);
    }
  }

  /**
   * Attributes are removed in reverse index order, because the NamedNodeMap is live and each
   * removal shifts the indices after it.
   */
  static void stripTools(Element e) {
    NamedNodeMap at = e.getAttributes();
    for (int i = at.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) at.item(i);
      if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue()))) {
        e.removeAttributeNode(a);
      }
    }
    for (Element c : children(e)) stripTools(c);
  }

  /**
   * Matches on local name only, whatever the namespace.
   */
  static Element firstChild(Element e, String name) {
    for (Element c : children(e)) if (name.equals(c.getLocalName())) return c;
    return null;
  }

  /**
   * Returns a snapshot of the element children, so callers may remove or append children while
   * iterating over it.
   */
  static List<Element> children(Element e) {
    List<Element> r = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) r.add((Element) c);
    return r;
  }

  // ---------------------------------------------------------------- framework attrs newer than API 29

  static void buildFrameworkExt(Path androidJar, Path apk) throws Exception {
    // what API 29's framework-res.apk has: type/name pairs and type ids
    ProcessBuilder pb = new ProcessBuilder(aapt, "dump", "resources", FRAMEWORK.toString()).redirectErrorStream(true);
    Process p = pb.start();
    String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    Set<String> have = new java.util.HashSet<>();
    Set<Integer> typeIds = new java.util.HashSet<>();
    // Each line of the form "spec resource 0x01TTEEEE android:type/name" records type/name and the
    // type id TT, read as hex.
    Matcher m = Pattern.compile("spec resource 0x01([0-9a-f]{2})([0-9a-f]{4}) android:([a-z]+/[A-Za-z0-9_.]+)").matcher(dump);
    while (m.find()) {
      have.add(m.group(3));
      typeIds.add(Integer.parseInt(m.group(1), 16));
    }
    if (have.size() < 5000) throw new IllegalStateException("could not read the resources of " + FRAMEWORK);
    // the same in android-all (the Android that Robolectric runs): android.R.<type> constants
    Map<String, String> values = new LinkedHashMap<>();
    values.put("attr", "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>");
    values.put("color", "<color name=\"%s\">#00000000</color>");
    values.put("dimen", "<dimen name=\"%s\">0dp</dimen>");
    values.put("string", "<string name=\"%s\"></string>");
    values.put("integer", "<integer name=\"%s\">0</integer>");
    values.put("bool", "<bool name=\"%s\">false</bool>");
    values.put("id", "<item type=\"id\" name=\"%s\"/>");
    values.put("drawable", "<drawable name=\"%s\">#00000000</drawable>");
    StringBuilder x = new StringBuilder("<resources>\n");
    int count = 0;
    // A null parent makes android.R come from androidJar alone, not from this JVM's class path.
    // Class.forName with false does not initialize the classes.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidJar.toUri().toURL()}, null)) {
      for (Map.Entry<String, String> t : values.entrySet()) {
        Map<String, Integer> fields = new TreeMap<>();
        // Only static int fields are taken, so int[] fields are skipped.
        for (Field fld : Class.forName("android.R$" + t.getKey(), false, cl).getFields()) {
          if (Modifier.isStatic(fld.getModifiers()) && fld.getType() == int.class) fields.put(fld.getName(), fld.getInt(null));
        }
        for (Map.Entry<String, Integer> f : fields.entrySet()) {
          // An id reads 0xPPTTEEEE: bits 24 to 31 hold the package and bits 16 to 23 the type, so
          // 0x01050012 has package 0x01 and type 0x05.
          int id = f.getValue(), type = (id >>> 16) & 0xff;
          // newer than API 29, with a final public id (flagged APIs use other type ids). The id may
          // be that of a private API 29 resource: aapt looks names up in both packages, and the
          // compiled reference is only resolved at run time, against Robolectric's android-all.
          if ((id >>> 24) != 0x01 || !typeIds.contains(type) || have.contains(t.getKey() + "/" + f.getKey())) continue;
          x.append("  ").append(String.format(t.getValue(), f.getKey())).append('\n');
          // A public entry pins the name to the android-all id, so aapt gives it that id instead
          // of numbering it itself.
          x.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), f.getKey(), id));
          count++;
        }
      }
    }
    // The sources sit beside the APK and are rebuilt from scratch each time.
    Path dir = apk.resolveSibling("framework-ext");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), x.append("</resources>\n"));
    // -x: package id 0x01, like the framework's
    runQuietly(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[AndroidPrep] framework-ext.apk: " + count + " android resources newer than API 29");
  }

  // ---------------------------------------------------------------- small helpers

  static String manifestPackage(String manifest) {
    // Searches the raw text for the first manifest tag's package attribute, written in double
    // quotes. Throws if it is absent, which stops main.
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"").matcher(manifest);
    if (!m.find()) throw new IllegalStateException("no package= in manifest");
    return m.group(1);
  }

  /**
   * An unreadable file gives -1, which never equals a real size, so the stamp stops matching once
   * the file can be read.
   */
  static long size(Path p) {
    try { return Files.size(p); } catch (IOException e) { return -1; }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * The latest modification time of a file, or of anything in a tree including its directories; 0
   * when the path is missing.
   */
  static long newest(Path p) throws IOException {
    if (!Files.exists(p)) return 0;
    try (Stream<Path> s = Files.walk(p)) {
      return s.mapToLong(x -> x.toFile().lastModified()).max().orElse(0);
    }
  }

  /**
   * The walk visits a directory before its contents, so target directories exist before files are
   * copied into them. Existing files are overwritten; other files already in 'to' stay.
   */
  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.collect(Collectors.toList())) {
        Path d = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(d);
        else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse sorted order puts every child before its parent, so each directory is empty by the
   * time it is deleted. Does nothing when p is missing.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
