// Run by gmavenplus in process-classes, after kotlin:compile and compiler:compile, as room.groovy is.
// Glide's annotation processor (com.github.bumptech.glide:compiler, a plugin dependency) over the compiled
// @GlideModule classes of target/classes: writes com.bumptech.glide.GeneratedAppGlideModuleImpl, through
// which Glide finds the app's AppGlideModule (and the library modules indexed in the AARs), with the
// GlideApp classes, to target/generated-sources/glide and compiles them into target/classes.
import javax.tools.ToolProvider

File classes = new File(project.build.outputDirectory)
def modules = []
classes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.class') && !f.name.contains('$') && new String(f.bytes, 'ISO-8859-1').contains('Lcom/bumptech/glide/annotation/GlideModule;'))
        modules << (classes.toPath().relativize(f.toPath()).toString().replace(File.separator, '.') - ~/\.class$/)
}
if (!modules) { log.info('glide: no @GlideModule class'); return }
File out = new File(project.build.directory, 'generated-sources/glide')
out.deleteDir(); out.mkdirs()
def cp = ([classes.path] + project.compileClasspathElements).unique().join(File.pathSeparator)
def javac = ToolProvider.systemJavaCompiler
def options = ['-nowarn', '--release', '17', '-implicit:none', '-cp', cp, '-d', classes.path, '-s', out.path]
def task = javac.getTask(null, javac.getStandardFileManager(null, null, null), null, options, modules, [])
task.processors = [this.class.classLoader.loadClass('com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor').getConstructor().newInstance()]
if (!task.call()) throw new RuntimeException("glide: annotation processing of ${modules} failed")
log.info("glide: ${modules} processed")
