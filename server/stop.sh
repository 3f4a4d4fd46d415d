#!/usr/bin/env bash
# Stops what start.sh started: parse-server (by its pid file; killed if it has not ended after
# 10 s of its own shutdown), then the PostgreSQL cluster.
cd "$(dirname "$0")"
if [ -f parse-server.pid ]; then
  pid=$(cat parse-server.pid)
  kill "$pid" 2>/dev/null
  for _ in $(seq 50); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.2
  done
  kill -9 "$pid" 2>/dev/null
  rm -f parse-server.pid
fi
pg_ctlcluster 15 main stop 2>/dev/null || true
