#!/bin/sh
# Starts the backend replacement by hand: stubs/server/run.sh [port] (default 8090).
# Point the app's (or a JVM's) https proxy at 127.0.0.1:<port> and trust the key store it prints; the host names of the requests are ignored.
# OUT=<build folder> uses that build folder (mvn -Dout) instead of target.
cd "$(dirname "$0")/../.." || exit 1
CLASSES="${OUT:-target}/test-classes"
if [ ! -f "$CLASSES/stub/server/Server.class" ]; then
	mvn -o -q -B ${OUT:+-Dout="$OUT"} test-compile || exit 1
fi
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
exec java -Dstub.server.dir=stubs/server -cp "$CLASSES:$GSON" stub.server.Server "${1:-8090}"
