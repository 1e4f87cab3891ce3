// Run by gmavenplus in generate-sources, after Maven resolved the (flattened) dependency list.
// 1. unpacks each resolved AAR once into target/aars/<g>__<a>__<v>/ (libs/*.jar merged in)
// 2. points the AAR Artifact at its classes jar and marks it "added to classpath": Maven resolves
//    once per build, so kotlin:compile, compiler:compile and surefire see the same Artifact objects
// 3. builds resources with Debian's aapt v1 (-I framework-res.apk, API 29; AAR res rewritten so v1
//    accepts it: aapt2-only syntax, resources above API 29 dropped)
// 4. writes R.java for the app package (from aapt); for each own R namespace (android.extra.packages)
//    an R.java with the symbols of src/main/res; per AAR package, an R.java holding only the
//    symbols of that AAR's R.txt with the app's final ids (as the Android Gradle plugin does)
// 5. writes com/android/tools/test_config.properties for Robolectric into target/test-classes
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

String mode = session.userProperties['aapt.mode'] ?: project.properties['aapt.mode'] ?: 'aapt'
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
File work = new File(target, 'aapt')
aarRoot.mkdirs(); work.mkdirs()

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.getText('UTF-8')
    int rc = p.waitFor()
    if (rc != 0) throw new RuntimeException("${cmd[0]} ${cmd[1]} failed (${rc}):\n${out}")
    out
}
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.isDirectory()) return
            File f = new File(dir, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

// ---- aapt v1 compatibility rewrite of AAR values XML ----
Set fwAttrs = null
Set missingAttrs = new TreeSet()
def sanitize = { File res ->
    if (fwAttrs == null) {
        File cache = new File(work, 'framework-attrs.txt')
        if (!cache.exists())
            cache.text = (run(['aapt', 'dump', 'resources', project.properties['android.framework.res']]) =~
                    /spec resource 0x01[0-9a-f]{6} android:attr\/(\w+)/).collect { it[1] }.join('\n')
        fwAttrs = cache.readLines() as Set
    }
    res.listFiles().findAll { it.name =~ /-v(3\d|[4-9]\d)\b/ }.each { it.deleteDir() }        // above the -I framework (API 29)
    res.eachFileRecurse { f ->                                                                     // aapt2 makes ids on first use
        if (!f.name.endsWith('.xml') || f.parentFile.name.startsWith('values')) return
        String t = f.getText('UTF-8'), o = t.replaceAll(/"@id\//, '"@+id/')
        if (t != o) f.write(o, 'UTF-8')
    }
    def macros = [:]                                                                               // aapt2-only <macro>: inline
    res.eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values'))
            (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
    }
    if (macros) res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8'), o = t
        t = t.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
        t = t.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] ?: all }
        if (t != o) f.write(t, 'UTF-8')
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        String t = f.getText('UTF-8'), o = t
        t = t.replaceAll(/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')                       // aapt2-only shorthand
        t = t.replaceAll(/<id name="([^"]+)"\s*>([^<]*)<\/id>/, '<item type="id" name="$1">$2</item>')
        t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')            // v1: "already defined"
        t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
        t = t.replaceAll(/<attr name="android:(\w+)"\s*\/>/) { all, n ->                             // e.g. android:lStar (API 31)
            fwAttrs.contains(n) ? all : "<attr name=\"android_${n}\"/>" }                                // same R.styleable field name
        t = t.replaceAll(/(?s)<item name="android:(\w+)"[^>]*>.*?<\/item>/) { all, n -> fwAttrs.contains(n) ? all : '' }
        if (t != o) f.write(t, 'UTF-8')
    }
}

// ---- AARs ----
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'; handler.language = 'java'; handler.addedToClasspath = true
def resDirs = []
def aarRTxt = [:]            // package -> R.txt
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != "${a.file.path} ${mode}") {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        File cj = new File(dir, 'classes.jar')
        if (!cj.exists()) new JarOutputStream(new FileOutputStream(cj)).close()
        def libJars = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: []
        if (libJars) {       // e.g. emoji2 bundles a jar: merge it with classes.jar
            def seen = new HashSet()
            new JarOutputStream(new FileOutputStream(new File(dir, 'classes-merged.jar'))).withCloseable { jos ->
                ([cj] + libJars).each { j ->
                    new ZipFile(j).withCloseable { z ->
                        z.entries().each { e ->
                            if (e.isDirectory() || !seen.add(e.name)) return
                            jos.putNextEntry(new ZipEntry(e.name)); jos << z.getInputStream(e); jos.closeEntry()
                        }
                    }
                }
            }
        }
        if (mode == 'aapt' && new File(dir, 'res').isDirectory()) sanitize(new File(dir, 'res'))
        stamp.text = "${a.file.path} ${mode}"
    }
    File merged = new File(dir, 'classes-merged.jar')
    a.file = merged.exists() ? merged : new File(dir, 'classes.jar')
    a.artifactHandler = handler
    if (a.scope == 'runtime') a.scope = 'compile'
    File man = new File(dir, 'AndroidManifest.xml'), rtxt = new File(dir, 'R.txt'), res = new File(dir, 'res')
    if (man.exists() && rtxt.exists() && rtxt.length() > 0) {
        def m = (man.text =~ /package="([^"]+)"/)
        if (m.find()) aarRTxt[m.group(1)] = rtxt
    }
    if (res.isDirectory() && res.list().length > 0) resDirs << res
}

// ---- resources ----
File appRes = new File(project.basedir, 'src/main/res')
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File rDir = new File(target, 'generated-sources/aapt')
File apk = new File(work, 'resources.ap_')
File tvManifest = new File(project.basedir, 'src/tv/AndroidManifest.xml'), tvApk = new File(work, 'tv-resources.ap_')
File symDir = new File(work, 'symbols')
String appPkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
aarRTxt.remove(appPkg)
// own extra R packages (code from former library modules using their own R): full R, like --extra-packages
def extraPkgs = ((session.userProperties['android.extra.packages'] ?: project.properties['android.extra.packages'] ?: '')
        .split(/[:,\s]+/).findAll { it } as LinkedHashSet) - [appPkg]
aarRTxt.keySet().removeAll(extraPkgs)
def allRes = (appRes.isDirectory() ? [appRes] : []) + resDirs          // highest priority first
def md = java.security.MessageDigest.getInstance('SHA-256')
md.update("${mode} ${extraPkgs.join(':')}\n".bytes)
md.update(new File(project.basedir, 'src/build/aars.groovy').bytes)
([manifest, tvManifest] + allRes).each { d ->
    if (d.isFile()) md.update("${d.path}:${d.length()}:${d.lastModified()}\n".bytes)
    else d.eachFileRecurse { f -> md.update("${f.path}:${f.length()}:${f.lastModified()}\n".bytes) }
}
String fp = md.digest().encodeHex().toString()
File fpFile = new File(work, 'inputs.sha256')
if (fpFile.exists() && fpFile.text == fp && apk.exists() && tvApk.exists() && rDir.isDirectory()) {
    log.info("${mode}: resources up to date")
} else {
    rDir.deleteDir(); rDir.mkdirs(); symDir.deleteDir(); symDir.mkdirs(); apk.delete()
    if (mode == 'aapt') {
        File compat = new File(work, 'res-compat/values'); compat.mkdirs()   // defs for android_X stand-ins
        resDirs.each { r -> r.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /<attr name="android_(\w+)"/).each { missingAttrs << it[1] } } }
        new File(compat, 'compat_attrs.xml').text = '<resources>\n' + missingAttrs.collect {
            "  <attr name=\"android_${it}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" }.join('\n') + '\n</resources>\n'
        if (missingAttrs) log.info("framework attrs unknown to -I package, made local: ${missingAttrs}")
        def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                   '-M', manifest.path, '-I', project.properties['android.framework.res'],
                   '-J', rDir.path, '-F', apk.path, '--output-text-symbols', symDir.path]
        (allRes + [compat.parentFile]).each { cmd += ['-S', it.path] }     // first -S wins
        log.info(run(cmd))
        // the TV program: its own manifest over the same resources (same ids), the resource APK that TV tests load
        def tvCmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', tvManifest.path,
                     '-I', project.properties['android.framework.res'], '-F', tvApk.path]
        (allRes + [compat.parentFile]).each { tvCmd += ['-S', it.path] }
        log.info(run(tvCmd))
    }
    // library R classes from each AAR's R.txt, values taken from the app's final symbol table
    def appSyms = [:]
    new File(symDir, 'R.txt').eachLine { l ->
        def m = (l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/)
        if (m.matches()) appSyms["${m.group(2)}/${m.group(3)}"] = [m.group(1), m.group(4)]
    }
    // own R namespaces (former library modules of the sources): the symbols of src/main/res only, final ids
    def own = new HashSet()
    if (appRes.isDirectory()) appRes.eachFileRecurse { f ->
        if (!f.isFile()) return
        String dir = f.parentFile.name.split('-')[0], t = f.name.endsWith('.xml') ? f.getText('UTF-8') : ''
        if (dir == 'values') {
            (t =~ /<(string-array|integer-array|string|color|dimen|bool|integer|drawable|array|plurals|attr|style|declare-styleable|item)\b[^>]*?name="([^"]+)"[^>]*>/).each { m ->
                String type = [ 'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable' ][m[1]] ?: m[1]
                if (type == 'item') { def tm = (m[0] =~ /type="(\w+)"/); if (!tm.find()) return; type = tm.group(1) }
                own << "${type}/${m[2].replace('.', '_').replace(':', '_')}".toString()
            }
        } else own << "${dir}/${f.name.replaceFirst(/\..*$/, '')}".toString()
        (t =~ /@\+id\/(\w+)/).each { own << "id/${it[1]}".toString() }
    }
    extraPkgs.each { pkg ->
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        appSyms.findAll { k, v -> own.contains(k.toString()) || (k.startsWith('styleable/') && own.any { o -> o.startsWith('styleable/') && k.startsWith(o + '_') }) }
            .groupBy { k, v -> k.split('/')[0] }.each { type, fields ->
            sb << "  public static final class ${type} {\n"
            fields.each { k, v -> sb << "    public static final ${v[0]} ${k.split('/')[1]} = ${v[1]};\n" }
            sb << "  }\n"
        }
        File rf = new File(rDir, pkg.replace('.', '/') + '/R.java')
        rf.parentFile.mkdirs(); rf.text = sb.append("}\n").toString()
    }
    int dropped = 0
    aarRTxt.each { pkg, rtxt ->
        def types = new TreeMap().withDefault { new TreeMap() }
        rtxt.eachLine { l ->
            def m = (l =~ /^int(?:\[\])? (\w+) (\w+) /)
            if (!m.find()) return
            def v = appSyms["${m.group(1)}/${m.group(2)}"]
            if (v) types[m.group(1)][m.group(2)] = v else { dropped++; if (dropped <= 12) log.info("  not in app R.txt: ${pkg} ${m.group(1)}/${m.group(2)}") }
        }
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        types.each { type, fields ->
            sb << "  public static final class ${type} {\n"
            fields.each { name, v -> sb << "    public static ${v[0]} ${name} = ${v[1]};\n" }
            sb << "  }\n"
        }
        File rf = new File(rDir, pkg.replace('.', '/') + '/R.java')
        rf.parentFile.mkdirs(); rf.text = sb.append("}\n").toString()
    }
    log.info("${mode}: ${resDirs.size()} AAR res dirs, R for ${appPkg} ${extraPkgs} + ${aarRTxt.size()} AAR packages" +
            (dropped ? ", ${dropped} AAR R.txt symbols not in the app table" : ''))
    fpFile.text = fp
}
project.addCompileSourceRoot(rDir.path)

File tc = new File(target, 'test-classes/com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPkg}\n"
