#!/usr/bin/env bash
# Starts the app's backend on this machine: the PostgreSQL cluster (creating the themepark role and
# database with PostGIS when new), then parse-server (config.json) in the background on
# http://localhost:1337/parse, writing server/parse-server.pid and server/parse-server.log. Loads
# seed.json into a new database. Needs Debian's postgresql + postgresql-15-postgis-3 and `npm ci`.
set -euo pipefail
cd "$(dirname "$0")"
pg_lsclusters -h | grep -q "^15 main " || pg_createcluster 15 main
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
sql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
new=
if [ -z "$(sql -c "SELECT 1 FROM pg_database WHERE datname = 'themepark'")" ]; then
  if [ -z "$(sql -c "SELECT 1 FROM pg_roles WHERE rolname = 'themepark'")" ]; then
    sql -c "CREATE ROLE themepark LOGIN PASSWORD 'themepark'"
  fi
  sql -c "CREATE DATABASE themepark OWNER themepark"
  sql -d themepark -c "CREATE EXTENSION postgis"
  new=1
fi
if [ -f parse-server.pid ] && kill -0 "$(cat parse-server.pid)" 2>/dev/null; then
  echo "parse-server already running (pid $(cat parse-server.pid))"
else
  nohup node node_modules/parse-server/bin/parse-server config.json > parse-server.log 2>&1 &
  echo $! > parse-server.pid
fi
for _ in $(seq 60); do
  if curl -sf http://localhost:1337/parse/health >/dev/null; then
    if [ -n "$new" ]; then
      node seed.js
    fi
    echo "parse-server up on http://localhost:1337/parse"
    exit 0
  fi
  kill -0 "$(cat parse-server.pid)" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not start; see server/parse-server.log" >&2
tail -20 parse-server.log >&2
exit 1
