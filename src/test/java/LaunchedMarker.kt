// The main of the launcher jar that the tests serve: marks its working directory as launched.
fun main() {
    java.io.File("launched").createNewFile()
}
