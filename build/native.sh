#!/usr/bin/env bash
# Native build step for Maven: compiles the stand-ins of the vision engine's JNI libraries
# (stubs/native) with gcc for this machine into target/native, the tests' java.library.path.
# $1 is the JDK whose include/jni.h is used (Maven's java.home).
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=${1:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
mkdir -p target/native
for lib in vision-sdk-wrapper vision-safety-wrapper; do
  gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -I"$jdk/include" -I"$jdk/include/linux" \
    -o "target/native/lib$lib.so" "stubs/native/$lib.c" -lm
done
