#!/usr/bin/env bash
# Starts or stops the stand-in for the outside web services (HostsServer.java) on 127.0.0.1:80/443.
#   start: writes run/hosts (the hosts' names at 127.0.0.1, for -Djdk.net.hosts.file), makes a new
#          self-signed certificate for those names (run/server.p12) and a trust store holding it
#          (run/trust.p12), then starts the server in the background (log: run/server.log).
#          Bitcoin and key work is handed to bitcoinj and Bouncy Castle, the app's own versions
#          (run/classpath, from the pom).
#          HOSTS_IP (default 127.0.0.1) is the loopback address it takes.
#   stop:  ends the server that start began.
# The pom's surefire argLine hands run/hosts and run/trust.p12 to the test JVM.
set -euo pipefail
cd "$(dirname "$0")"
names=(api.mapbox.com ip-api.com www.waze.com api.coinmarketcap.com nominatim.openstreetmap.org
  api.opensea.io api.openweathermap.org i.imgur.com maps.googleapis.com api.wallet.example
  mastodon.social)
pass=changeit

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
    rm -f run/server.p12 run/trust.p12 run/server.crt
    echo "${HOSTS_IP:-127.0.0.1} ${names[*]}" > run/hosts
    echo "127.0.0.1 localhost" >> run/hosts
    san=$(printf 'dns:%s,' "${names[@]}")
    keytool -genkeypair -keystore run/server.p12 -storetype PKCS12 -storepass $pass -alias hosts \
      -keyalg RSA -keysize 2048 -validity 30 -dname CN=outside-hosts-stand-in -ext "SAN=${san%,}" 2>/dev/null
    keytool -exportcert -keystore run/server.p12 -storepass $pass -alias hosts -file run/server.crt 2>/dev/null
    keytool -importcert -noprompt -keystore run/trust.p12 -storetype PKCS12 -storepass $pass -alias hosts \
      -file run/server.crt 2>/dev/null
    mvn -q -B -f ../../pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/run/classpath" \
      -DincludeArtifactIds=bitcoinj-core,bcprov-jdk15on,guava,failureaccess,slf4j-api,protobuf-java,jsr305 >&2
    nohup java -cp "$(cat run/classpath)" HostsServer.java data run/server.p12 $pass > run/server.log 2>&1 &
    echo $! > run/pid
    for _ in $(seq 1 100); do
      grep -q '^listening' run/server.log && exit 0
      kill -0 "$(cat run/pid)" 2>/dev/null || break
      sleep 0.2
    done
    cat run/server.log >&2
    echo "hosts stand-in did not start" >&2
    exit 1
    ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
