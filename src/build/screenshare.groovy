// Makes the TLS key of the stand-in second-screen server (stubs/screenshare), for the host names of the app's WebSocket
// addresses and of the feedback server: one PKCS12 store that the test JVMs take as key store and as trust store (pom.xml argLine).
def store = new File(project.build.directory, 'screenshare.p12')
if (!store.exists()) {
    store.parentFile.mkdirs()
    def keytool = new File(System.getProperty('java.home'), 'bin/keytool').path
    def process = [keytool, '-genkeypair', '-keystore', store.path, '-storetype', 'PKCS12', '-storepass', 'stand-in',
                   '-alias', 'screenshare', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
                   '-dname', 'CN=bigscreen.media.example', '-ext', 'SAN=dns:bigscreen.media.example,dns:bigscreen.example,dns:rpc.feedback.example'].execute()
    process.waitForProcessOutput(System.out, System.err)
    if (process.exitValue() != 0) throw new IllegalStateException('keytool failed')
}
