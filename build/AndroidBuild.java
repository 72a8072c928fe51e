// The project's Android build step, run by Maven (exec-maven-plugin) as a single-file Java program:
// unpacks the served AARs (their classes go onto the class paths), makes their res/ readable by
// Debian's aapt 1, runs aapt to make R.java and target/resources.ap_, and writes the file through
// which Robolectric finds the manifest and the resources.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * base is the project directory and target is its target/ folder; aapt, framework and
     * appPackage come straight from the arguments, and the helpers read them, so main sets them
     * before calling any helper.
     */
    static Path base, target;
    static String aapt, framework, appPackage;
    /**
     * Holds the attribute names the framework defines; loadFrameworkAttrs fills it,
     * dropUnknownAndroidAttrs reads it to keep or drop android: attributes, and so it must be
     * filled before any rewriteRes call.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // Each argument is split at its first '=', e.g. package=a.b=c gives key package and value
        // a.b=c; an argument without '=' makes substring(0, -1) throw, and a repeated key keeps
        // its last value.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        base = Paths.get(opt.get("basedir"));
        target = base.resolve("target");
        aapt = opt.get("aapt");
        framework = opt.get("framework");
        appPackage = opt.get("package");
        // An AAR whose file name is also in aars/main has its classes put into classes and its R
        // symbols and res/ merged; any other AAR in aars/all only adds classes to test-classes.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // extraPackages is a colon-separated list, and empty pieces from a missing option or '::'
        // are skipped; the TreeSet sorts the packages and drops duplicates, which fixes the order
        // of --extra-packages and of the R patching.
        for (String extra : opt.getOrDefault("extraPackages", "").split(":")) if (!extra.isEmpty()) packages.add(extra);
        List<Path> rTxts = new ArrayList<>();
        // Runs before the loop because rewriteRes filters attributes against frameworkAttrs.
        loadFrameworkAttrs();
        for (String aar : names(target.resolve("aars/all"))) {
            // Each AAR unpacks to target/aar/<name without .aar>, e.g. foo-1.0.aar goes to
            // target/aar/foo-1.0.
            Path dir = target.resolve("aar").resolve(aar.replaceAll("\\.aar$", ""));
            unzip(target.resolve("aars/all").resolve(aar), dir);
            Path out = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                    // The jars unpack straight into the same output folder and overwrite existing
                    // files, so when two jars hold the same class, the one later in name order
                    // wins.
                    for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(jar, out);
                }
            if (!mainAars.contains(aar)) continue;
            Path rTxt = dir.resolve("R.txt");
            // A missing or empty R.txt means the library declares no resources, so its package
            // gets no R class and takes no part in patching.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
                rTxts.add(rTxt);
            }
            // The rewritten copy goes to target/aar-res/<same directory name> and is passed to
            // aapt as one more -S folder after the app's own res.
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(rewriteRes(dir.resolve("res"), target.resolve("aar-res").resolve(dir.getFileName())));
        }
        // Taking the app package out keeps it out of --extra-packages and out of patchR, which
        // then handles only library R classes.
        packages.remove(appPackage);
        Path rDir = target.resolve("generated-sources/r");
        // Clearing the folder first removes R.java files of packages that are no longer listed.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m with -J makes aapt write R.java files under package folders; --auto-add-overlay lets
        // the library -S folders add resources the app's res lacks; -F writes the resource package
        // that the test config points to.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages), "-J", rDir.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path p : libRes) { cmd.add("-S"); cmd.add(p.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build here, so R patching never runs on missing or stale R
        // files.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Each package's R.java sits at its package path, e.g. com.foo.bar gives
        // rDir/com/foo/bar/R.java, and every library R is patched against all the collected R.txt
        // files.
        for (String pkg : packages) patchR(rDir.resolve(pkg.replace('.', '/')).resolve("R.java"), rTxts);
        // Written under test-classes so it is on the test class path; its three keys point to the
        // app's own manifest, the resources.ap_ just built and the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * Returns the sorted file names, or an empty set when the folder is missing, so an absent
     * aars/main marks no AAR as main.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) { return s.map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new)); }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes parent folders as
                // needed; META-INF entries are kept out of the class folders.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Skips any entry whose normalized path leaves dest, such as ../x.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." anywhere in the manifest text; a manifest without one
        // stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void loadFrameworkAttrs() throws Exception {
        // stderr is merged into stdout, so reading the single stream to its end drains all of the
        // dump's output.
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
        // Only android:attr specs count; a line of the form spec resource 0x<hex>
        // android:attr/enabled adds enabled.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) frameworkAttrs.add(m.group(1));
        // The exit status is not checked, so a failed dump leaves the set empty or partial, and
        // rewriteRes then drops every android: attribute that is missing from it.
        p.waitFor();
    }

    /** Copies a library's res/ into a form that aapt 1 and the API 29 framework accept. */
    static Path rewriteRes(Path src, Path dest) throws IOException {
        // The destination is rebuilt from scratch, so files that the AAR no longer has don't
        // remain.
        deleteTree(dest);
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // First pass: every macro defined in any values* XML goes into one map, so a macro defined
        // in one file resolves in any other file.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            // Only .xml files directly inside a folder whose name starts with values are scanned,
            // e.g. values/ or values-night/.
            if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher api = Pattern.compile("-v(\\d+)").matcher(folder);
            // Only the first -v<digits> in the folder name is checked, so values-v31 is dropped
            // whole while layout-v21 is kept.
            if (api.find() && Integer.parseInt(api.group(1)) >= 30) continue;
            Path out = dest.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            // Non-XML files such as PNGs are copied unchanged.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
            String x = Files.readString(f);
            // Macro definitions are removed from the output because the first pass has already
            // read them.
            x = macro.matcher(x).replaceAll("");
            // Up to five rounds resolve macros that expand to other macros, e.g. a maps to
            // @macro/b and b to 4dp, which takes two rounds; an unknown name becomes @null, and
            // references still left after five rounds stay as written.
            for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
                m.appendTail(sb);
                x = sb.toString();
            }
            // Short-form ids and dimens whose value ends in %, e.g. 50%, are rewritten to the
            // generic item form with the same name and value.
            x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            // Outside values folders, @id/ references become @+id/, so aapt creates an id when it
            // sees a reference to it.
            if (!folder.startsWith("values")) x = x.replace("\"@id/", "\"@+id/");
            x = dropUnknownAndroidAttrs(x);
            // Runs after the attribute filter, so it only sees the android: attrs that survived.
            if (x.contains("<declare-styleable")) x = dedupeStyleables(x);
            Files.writeString(out, x);
        }
        return dest;
    }

    static String dropUnknownAndroidAttrs(String x) {
        // Three alternatives, each with the name in its own group: an android:x="..." attribute
        // with its leading whitespace, an <attr name="android:x" .../> declaration, or a style
        // <item name="android:x">...</item>.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"|<attr (?:format=\"[^\"]*\" )?name=\"android:(\\w+)\"[^>]*/>|<item name=\"android:(\\w+)\">[^<]*</item>").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            // Known names are written back as found, and unknown ones are replaced by nothing,
            // e.g. android:foo="1" disappears when foo is not in frameworkAttrs.
            m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(name) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String dedupeStyleables(String x) {
        // (?s) lets .*? span lines, and because the match is lazy, each block ends at its own
        // closing tag.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // seen is reset for each block, so an android: attr may appear once in each styleable.
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr (?:format=\"[^\"]*\" )?name=\"(android:\\w+)\"[^>]*/>").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) a.appendReplacement(block, Matcher.quoteReplacement(seen.add(a.group(1)) ? "<attr name=\"" + a.group(1) + "\"/>" : ""));
            a.appendTail(block);
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Adds to a library R the symbols its R.txt names that aapt 1 did not make (API 30+ only resources). */
    static void patchR(Path r, List<Path> rTxts) throws IOException {
        String java = Files.readString(r);
        // Maps each R inner class name, e.g. id or styleable, to its field names and their value
        // expressions exactly as aapt wrote them.
        Map<String, Map<String, String>> have = new HashMap<>();
        // A class body ends at a newline followed by four spaces and a closing brace, which is the
        // indentation aapt gives inner classes.
        Matcher cls = Pattern.compile("(?s)public static final class (\\w+) \\{(.*?)\n    \\}").matcher(java);
        while (cls.find()) {
            Map<String, String> fields = have.computeIfAbsent(cls.group(1), k -> new HashMap<>());
            // Both int and int[] fields are recorded; the value of an array is its whole brace
            // initializer.
            Matcher f = Pattern.compile("public static final int(?:\\[\\])? (\\w+)\\s*=\\s*([^;]+);").matcher(cls.group(2));
            while (f.find()) fields.put(f.group(1), f.group(2));
        }
        Map<String, StringBuilder> extra = new LinkedHashMap<>();
        for (Path t : rTxts)
            for (String line : Files.readAllLines(t)) {
                // An R.txt line reads <javaType> <resType> <name> <value>, e.g. int id title
                // <value>; the limit of 4 keeps an int[] value, which contains spaces, in one
                // piece.
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String type = f[1], name = f[2];
                Map<String, String> fields = have.computeIfAbsent(type, k -> new HashMap<>());
                // A name that aapt already made, or that an earlier R.txt added, is skipped, so
                // each symbol is added only once.
                if (fields.containsKey(name)) continue;
                // A new int[] gets an empty array; a new int reuses the value of the name with
                // _android_ replaced by _, if that name exists, or else 0, e.g. Foo_android_bar
                // takes the value of Foo_bar.
                String value = f[0].equals("int[]") ? "{}" : fields.getOrDefault(name.replace("_android_", "_"), "0");
                fields.put(name, value);
                // The eight-space indent matches the fields aapt writes, and extra keeps the
                // resource types in the order they first appear.
                extra.computeIfAbsent(type, k -> new StringBuilder()).append("        public static final ")
                        .append(f[0]).append(' ').append(name).append(" = ").append(value).append(";\n");
            }
        for (Map.Entry<String, StringBuilder> e : extra.entrySet()) {
            String head = "public static final class " + e.getKey() + " {\n";
            int at = java.indexOf(head);
            // When aapt wrote no class for a resource type, a new inner class is put in just
            // before the outer class's last closing brace.
            if (at < 0) {
                int end = java.lastIndexOf('}');
                java = java.substring(0, end) + "    " + head + e.getValue() + "    }\n" + java.substring(end);
            } else {
                // Otherwise the new fields go right after the existing class header.
                java = java.substring(0, at + head.length()) + e.getValue() + java.substring(at + head.length());
            }
        }
        Files.writeString(r, java);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Sorting paths in reverse puts each child before its parent, so every directory is
            // already empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
