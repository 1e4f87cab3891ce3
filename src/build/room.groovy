// Run by gmavenplus in process-classes, after kotlin:compile and compiler:compile.
// Room's annotation processor (room-compiler, a plugin dependency) over the compiled classes: javac
// processes each @Database class of target/classes whose <Name>_Impl is not among the sources (the
// first commit's own generated _Impl files stay), writes the Room implementations (the database's
// _Impl and its DAOs' _Impl) to target/generated-sources/room and compiles them into target/classes.
import javax.tools.ToolProvider

File classes = new File(project.build.outputDirectory)
def sourceRoots = project.compileSourceRoots.collect { new File(it) }
def databases = []
classes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!f.name.endsWith('.class') || f.name.contains('$')) return
    if (!new String(f.bytes, 'ISO-8859-1').contains('Landroidx/room/Database;')) return
    String name = classes.toPath().relativize(f.toPath()).toString().replace(File.separator, '.') - ~/\.class$/
    String impl = name.replace('.', '/') + '_Impl'
    if (sourceRoots.any { new File(it, impl + '.java').exists() || new File(it, impl + '.kt').exists() }) return
    databases << name
}
if (!databases) { log.info('room: no database without its _Impl'); return }
File out = new File(project.build.directory, 'generated-sources/room')
out.deleteDir(); out.mkdirs()
def cp = ([classes.path] + project.compileClasspathElements).unique().join(File.pathSeparator)
def javac = ToolProvider.systemJavaCompiler
def fm = javac.getStandardFileManager(null, null, null)
def options = ['-nowarn', '--release', '17', '-implicit:none', '-cp', cp, '-d', classes.path, '-s', out.path]
def task = javac.getTask(null, fm, null, options, databases, [])
task.processors = [this.class.classLoader.loadClass('androidx.room.RoomProcessor').getConstructor().newInstance()]
if (!task.call()) throw new RuntimeException("room: annotation processing of ${databases} failed")
log.info("room: ${databases.size()} databases processed: ${databases}")
