// Build step run by Maven at generate-sources (pom.xml), with ASM on its class path:
// unpacks the AARs that copy-dependencies put in target/aars (classes into target/classes) and target/test-aars
// (test-only ones into target/test-classes), rewrites the old support-library names in JiaoZi and the
// refresh-layout kernel and footer to androidx (what Gradle's Jetifier does), fixes the library res that aapt v1 rejects,
// then runs Debian's aapt: R classes for the app and every library, and target/resources.ap_ for Robolectric.
// Args: <target dir> <src/main dir> <framework-res.apk>

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Only main runs as an entry point; the helpers share the immutable SUPPORT table and JETIFY
 * remapper, and the aapt argument list that main builds and unpack appends each library's -S
 * folder to.
 */
public class Prepare {
    // Support-library names used by the old AARs, longest prefix first.
    static final Map<String, String> SUPPORT = new LinkedHashMap<>();
    static {
        SUPPORT.put("android/support/annotation/", "androidx/annotation/");
        SUPPORT.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        SUPPORT.put("android/support/v4/view/", "androidx/core/view/");
        SUPPORT.put("android/support/v4/content/", "androidx/core/content/");
        SUPPORT.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        SUPPORT.put("android/support/v7/app/", "androidx/appcompat/app/");
        SUPPORT.put("android/support/v7/view/", "androidx/appcompat/view/");
        SUPPORT.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        SUPPORT.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        SUPPORT.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
    }

    /**
     * ClassRemapper calls map for every internal type name in a class. Names outside
     * android/support/ pass unchanged. The first matching key in insertion order wins, so
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
     * android/support/v4/view/ViewCompat falls through to androidx/core/view/ViewCompat. A support
     * name with no entry stops the build here rather than leaving an old reference in the output.
     */
    static final Remapper JETIFY = new Remapper(Opcodes.ASM9) {
        @Override
        public String map(String name) {
            if (!name.startsWith("android/support/")) return name;
            for (Map.Entry<String, String> e : SUPPORT.entrySet()) {
                if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
            }
            throw new IllegalStateException("no androidx name for " + name);
        }
    };

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), main = Paths.get(args[1]);
        Path libRes = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        // Both folders are rebuilt from scratch, so library resources or R sources from AARs
        // dropped since the last run can't linger.
        deleteTree(libRes);
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R.java in package folders under -J, and -f overwrites them. --auto-add-overlay
        // lets the library -S folders added later contribute resources that the app's res lacks.
        // -F writes the packaged resources Robolectric loads.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", main.resolve("AndroidManifest.xml").toString(), "-I", args[2],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", main.resolve("res").toString()));
        // TreeSet keeps the package names sorted and single, so two AARs sharing a package still
        // give one R class.
        Set<String> packages = new TreeSet<>(), mainAars = new TreeSet<>();
        for (Path aar : aars(target.resolve("aars"))) {
            mainAars.add(aar.getFileName().toString());
            String pkg = unpack(aar, target.resolve("classes"), libRes, aapt);
            if (pkg != null) packages.add(pkg);
        }
        // An AAR already unpacked from aars is skipped by file name, so its classes are not copied
        // twice. Null libRes and aapt make unpack ignore a test AAR's resources and package.
        for (Path aar : aars(target.resolve("test-aars"))) {
            if (!mainAars.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"), null, null);
        }
        // aapt writes an extra R class for each colon-joined library package, carrying the merged
        // resource ids.
        aapt.add("--extra-packages");
        aapt.add(String.join(":", packages));
        // inheritIO puts aapt's output in the Maven log, and a non-zero exit fails the build.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * A missing folder gives an empty list, so the step works without test AARs. Sorting keeps the
     * unpack order, and so the -S order, the same on every run.
     */
    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Returns the AAR's package when it brings resources (and so needs an R class), else null. */
    static String unpack(Path aar, Path classes, Path libRes, List<String> aapt) throws IOException {
        // The name without .aar chooses whether to jetify and names the library's folder under
        // aar-res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // Only these libraries' classes are rewritten; every other AAR's classes are copied byte
        // for byte.
        boolean jetify = name.startsWith("jiaozivideoplayer") || name.startsWith("refresh-");
        String pkg = null;
        boolean hasRes = false;
        Path res = libRes == null ? null : libRes.resolve(name);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Besides classes.jar, any jar bundled under libs/ goes into the same classes
                // folder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(read(zip), classes, jetify);
                } else if (n.equals("AndroidManifest.xml")) {
                    // The package is read by regex from the manifest text. Without a package
                    // attribute pkg stays null, and main then adds no R package, though the -S
                    // folder is still added.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(read(zip), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (res != null && n.startsWith("res/") && keepFolder(n)) {
                    Path out = res.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = read(zip);
                    // XML resources are rewritten by fixXml; images and other files are copied
                    // unchanged.
                    Files.write(out, n.endsWith(".xml") ? fixXml(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8) : data);
                    hasRes = true;
                }
            }
        }
        // Returning before touching aapt is what lets test AARs pass a null list, since hasRes can
        // only become true when res is non-null.
        if (!hasRes) return null;
        aapt.add("-S");
        // Entries keep their res/ prefix, so the library's files sit in aar-res/<name>/res.
        aapt.add(res.resolve("res").toString());
        return pkg;
    }

    // aapt v1 with this framework-res can't use folders for API 30 and up (material's -v31 colours).
    static boolean keepFolder(String entry) {
        // "res/values-v31/colors.xml" has 31 and is dropped; "res/drawable-v21/x.xml" is kept, as
        // is any entry with no -vN part.
        Matcher m = Pattern.compile("-v(\\d+)/").matcher(entry);
        return !m.find() || Integer.parseInt(m.group(1)) < 30;
    }

    static String fixXml(String entry, String xml) {
        // Outside the values folders, "@id/x" becomes "@+id/x", so layouts define the ids they
        // refer to.
        if (!entry.startsWith("res/values")) return xml.replace("\"@id/", "\"@+id/");
        // In values files, <id name="x"/> becomes <item type="id" name="x"/>. Redeclared android:
        // attrs lose their format. A percent dimen such as <dimen name="w">50%</dimen> becomes a
        // fraction item.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        return xml;
    }

    static void unpackJar(byte[] jar, Path classes, boolean jetify) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Each jar's META-INF files are left out of the shared classes folder.
                if (e.isDirectory() || n.startsWith("META-INF/")) continue;
                byte[] data = read(zip);
                if (jetify && n.endsWith(".class")) {
                    // With flag 0 no frames or max sizes are recomputed; renaming types leaves
                    // stack sizes unchanged, and the remapper also rewrites the names inside
                    // existing frames.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, JETIFY), 0);
                    data = w.toByteArray();
                }
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                // A later entry with the same path overwrites an earlier one.
                Files.write(out, data);
            }
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // On a ZipInputStream this reads only the current entry, because the stream ends at the
        // entry's end.
        in.transferTo(out);
        return out.toByteArray();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes every file before its parent folder, which must be empty to
            // delete.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
