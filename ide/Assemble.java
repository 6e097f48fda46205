/*
 * Prepares an Eclipse runtime from a folder of jars in one pass: each jar with a
 * Bundle-SymbolicName is kept as a bundle, each without one counts as a plain library. The
 * libraries are copied into a folder bundle that exports all their packages, the commons-jxpath
 * jar's manifest is rewritten in place, and extra bundle paths from the command line are appended
 * last. Finally config.ini lists every bundle as a reference:file: location with its start level.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;

/**
 * Lays out an Eclipse IDE from the bundles in a folder: wraps the plain Batik jars into the bundle
 * org.apache.batik.css that the CSS engine requires, makes commons-jxpath's servlet, JDOM and
 * BeanUtils imports optional, and writes configuration/config.ini listing every bundle.
 *
 * Usage: java Assemble.java PLUGINS_DIR CONFIGURATION_DIR [EXTRA_BUNDLE...]
 */
public class Assemble {

    public static void main(String[] args) throws IOException {
        // Paths are made absolute because they are written into config.ini as reference:file:
        // locations, which then do not depend on the directory this tool ran in.
        Path plugins = Paths.get(args[0]).toAbsolutePath();
        Path configuration = Paths.get(args[1]).toAbsolutePath();
        List<Path> bundles = new ArrayList<>();
        List<Path> libraries = new ArrayList<>();
        try (Stream<Path> jars = Files.list(plugins)) {
            // Sorting by path keeps the bundle order in config.ini the same on every run.
            for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) {
                Manifest mf = manifest(jar);
                String name = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
                // A jar with no manifest, or a manifest without Bundle-SymbolicName, goes into the
                // Batik wrapper as a library.
                if (name == null) {
                    libraries.add(jar);
                } else {
                    if (name.startsWith("org.apache.commons.jxpath")) {
                        // Rewrites the jar on disk; a second run finds resolution:=optional
                        // already present and leaves it alone.
                        optionalImports(jar, mf, "javax.servlet", "org.jdom", "org.apache.commons.beanutils");
                    }
                    bundles.add(jar);
                }
            }
        }
        // The wrapper is always added; with no plain libraries it exports nothing and has an empty
        // class path.
        bundles.add(wrapBatik(libraries, configuration.resolve("batik")));
        for (int i = 2; i < args.length; i++) {
            bundles.add(Paths.get(args[i]).toAbsolutePath());
        }

        StringBuilder list = new StringBuilder();
        for (Path bundle : bundles) {
            String file = bundle.getFileName().toString();
            // equinox.common, SCR and equinox.event start at level 2, core.runtime starts at the
            // default level (4, set below), and all others are only installed.
            String start = file.startsWith("org.eclipse.equinox.common") ? "@2:start"
                    : file.startsWith("org.eclipse.core.runtime") ? "@start"
                    : file.startsWith("org.apache.felix.scr") || file.startsWith("org.eclipse.equinox.event") ? "@2:start"
                    : "";
            // The framework and launcher jars are left out of osgi.bundles; the trailing hyphen
            // keeps bundles such as org.eclipse.osgi.services in the list.
            if (file.startsWith("org.eclipse.osgi-") || file.startsWith("org.eclipse.equinox.launcher-")) {
                continue;
            }
            // Entries are joined with a backslash and newline, a line continuation in the
            // properties format, so each bundle sits on its own line.
            list.append(list.length() == 0 ? "" : ",\\\n  ").append("reference:file:").append(bundle).append(start);
        }
        Files.createDirectories(configuration);
        // Boot delegation lets bundles load JVM classes without importing their packages.
        Files.writeString(configuration.resolve("config.ini"), "osgi.bundles=" + list + "\n"
                + "osgi.bundles.defaultStartLevel=4\n"
                + "osgi.compatibility.bootdelegation=true\n");
    }

    private static Manifest manifest(Path jar) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            return file.getManifest();
        }
    }

    /** Rewrites the jar's Import-Package so that the packages under the given prefixes are optional. */
    private static void optionalImports(Path jar, Manifest mf, String... prefixes) throws IOException {
        String imports = mf.getMainAttributes().getValue("Import-Package");
        // Any optional clause at all counts as already rewritten, so a manifest with an unrelated
        // optional import is left untouched.
        if (imports == null || imports.contains("resolution:=optional")) {
            return;
        }
        List<String> clauses = new ArrayList<>();
        // Splits only on commas followed by an even number of quotes, that is, outside quoted
        // values: in a;version="[1.0,2.0)",b the comma in the range stays inside its clause.
        for (String clause : imports.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            for (String prefix : prefixes) {
                // A prefix match also catches subpackages such as org.jdom.input; the directive is
                // appended after any attributes the clause already has.
                if (clause.trim().startsWith(prefix)) {
                    clause += ";resolution:=optional";
                    break;
                }
            }
            clauses.add(clause);
        }
        mf.getMainAttributes().putValue("Import-Package", String.join(",", clauses));
        // The new jar goes to a .tmp sibling and then replaces the original, so the jar is never
        // read and written at once.
        Path copy = jar.resolveSibling(jar.getFileName() + ".tmp");
        // JarOutputStream writes the modified manifest itself, so the old manifest entry is
        // skipped below to avoid writing it twice.
        try (JarFile in = new JarFile(jar.toFile()); JarOutputStream out = new JarOutputStream(Files.newOutputStream(copy), mf)) {
            for (JarEntry entry : Collections.list(in.entries())) {
                if (entry.getName().equalsIgnoreCase(JarFile.MANIFEST_NAME)) {
                    continue;
                }
                // A fresh entry drops the original's sizes and compression data, which would not
                // match the recompressed content.
                out.putNextEntry(new JarEntry(entry.getName()));
                in.getInputStream(entry).transferTo(out);
            }
        }
        Files.move(copy, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    /** A folder bundle holding the plain jars on its class path and exporting all their packages. */
    private static Path wrapBatik(List<Path> libraries, Path folder) throws IOException {
        Files.createDirectories(folder.resolve("META-INF"));
        Set<String> packages = new TreeSet<>();
        List<String> classPath = new ArrayList<>();
        for (Path jar : libraries) {
            // Bundle-ClassPath entries are relative to the bundle root, so each jar is copied into
            // the folder.
            Files.copy(jar, folder.resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            classPath.add(jar.getFileName().toString());
            try (JarFile file = new JarFile(jar.toFile())) {
                for (JarEntry entry : Collections.list(file.entries())) {
                    String name = entry.getName();
                    // The package is the class's directory with slashes turned to dots; classes in
                    // the default package and anything under META-INF are left out.
                    if (name.endsWith(".class") && name.contains("/") && !name.startsWith("META-INF")) {
                        packages.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.'));
                    }
                }
            }
        }
        // Only the org.w3c.css.sac packages get a version, 1.3.0; the others are exported without
        // one, which OSGi reads as 0.0.0.
        String exports = packages.stream()
                .map(p -> p.startsWith("org.w3c.css.sac") ? p + ";version=\"1.3.0\"" : p)
                .collect(Collectors.joining(","));
        Manifest mf = new Manifest();
        Attributes main = mf.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", "org.apache.batik.css");
        main.putValue("Bundle-Version", "1.17.0");
        // Lists the copied jar names in the sorted order of the libraries.
        main.putValue("Bundle-ClassPath", String.join(",", classPath));
        main.putValue("Export-Package", exports);
        try (OutputStream out = Files.newOutputStream(folder.resolve("META-INF/MANIFEST.MF"))) {
            mf.write(out);
        }
        return folder;
    }
}
