#!/usr/bin/env bash
# Starts the app under Robolectric as a user would, with the Smartbox stand-in and the content
# server replacement from stubs/ on free 127.0.0.1 ports; prints the Smartbox status that the
# main screen reaches and writes target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target

# Each stand-in picks a free port and prints its URL on its first line.
url() {
    for _ in $(seq 1 300); do
        line=$(grep -o 'http://127.0.0.1:[0-9]*/' "$1" 2>/dev/null | head -1) && [ -n "$line" ] && { echo "$line"; return; }
        sleep 0.1
    done
    echo "stand-in did not start: $1" >&2; exit 1
}
java stubs/servers/standin/SmartboxStandIn.java 0 > target/smartbox.log 2>&1 &
SMARTBOX=$!
java stubs/servers/standin/ContentServer.java 0 stubs/content target/error-reports > target/content-server.log 2>&1 &
CONTENT=$!
trap 'kill $SMARTBOX $CONTENT 2>/dev/null' EXIT

mvn -B -q test -Dtest=StartApp -Dsmartbox.url="$(url target/smartbox.log)" -Dcontent.url="$(url target/content-server.log)" \
    | grep -E '(Smartbox status|Main screen):'
