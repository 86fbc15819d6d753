/* Stand-in for the ZBar SDK's native libiconv.so, which CaptureActivity loads at class init: the
 * build compiles this empty file into target/native/libiconv.so so that the load succeeds on this
 * machine. The ZBar stand-in in stubs/src/main/java decodes in Java and calls nothing here. */
