#!/bin/bash
# The start: runs the stand-in server of stubs/server on PORT (default 8089) and launches the app
# under Robolectric with ida.server pointing at it. Prints the screen's texts; the screenshot goes
# to target/screen.png.
set -e
cd "$(dirname "$0")"
port=${PORT:-8089}
java stubs/server/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dida.server="http://127.0.0.1:$port"
