#!/usr/bin/env bash
# Starts the stand-in server (installing its npm packages on first use), waits for its port,
# runs the given command, and stops the server after it. Usage: stubs/server/with-server.sh CMD...
set -eu
here=$(cd "$(dirname "$0")" && pwd)
port=${PORT:-3100}
[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit)
if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
  echo "port $port is taken: stop what listens there first" >&2
  exit 1
fi
node "$here/server.js" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.1
done
"$@"
