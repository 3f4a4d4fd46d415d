#!/usr/bin/env bash
# Starts or stops the local Ethereum chain (ganache, from package.json) on 127.0.0.1:8545, the
# chain behind the extension kit's backend stand-in (stubs/hosts). Its first accounts are funded;
# others get ether sent from them. start: log in run/chain.log; stop: ends what start began.
set -euo pipefail
cd "$(dirname "$0")"
stop() {
  if [ -f run/pid ]; then
    kill "$(cat run/pid)" 2>/dev/null || true
    rm -f run/pid
  fi
}
case "${1:-}" in
  start)
    stop
    mkdir -p run
    nohup node_modules/.bin/ganache --server.host 127.0.0.1 --server.port 8545 --logging.quiet > run/chain.log 2>&1 &
    echo $! > run/pid
    for _ in $(seq 1 100); do
      curl -sf -H 'Content-Type: application/json' -d '{"jsonrpc":"2.0","id":1,"method":"eth_blockNumber","params":[]}' \
        http://127.0.0.1:8545 >/dev/null && exit 0
      kill -0 "$(cat run/pid)" 2>/dev/null || break
      sleep 0.2
    done
    cat run/chain.log >&2
    echo "chain did not start" >&2
    exit 1
    ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
