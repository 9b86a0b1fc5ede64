#!/usr/bin/env bash
# Builds the app and runs every test with the stand-in backend (stubs/server) running on
# 127.0.0.1:443, then stops it. Arguments go to Maven, e.g. -Dtest=SplashActivityTest.
set -u
cd "$(dirname "$0")/.."
run=stubs/server/tls
mkdir -p "$run"
if [ -f "$run/server.pid" ]; then
    kill "$(cat "$run/server.pid")" 2>/dev/null
    sleep 1
fi
node stubs/server/server.js > "$run/server.log" 2>&1 &
echo $! > "$run/server.pid"
for _ in $(seq 1 60); do
    grep -q listening "$run/server.log" && break
    sleep 0.5
done
if ! grep -q listening "$run/server.log"; then
    cat "$run/server.log"
    kill "$(cat "$run/server.pid")" 2>/dev/null
    exit 1
fi
mvn -B clean test "$@"
status=$?
kill "$(cat "$run/server.pid")" 2>/dev/null
rm -f "$run/server.pid"
exit $status
