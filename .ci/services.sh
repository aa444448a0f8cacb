#!/usr/bin/env bash
# Installs and starts what the tests need on this machine (run as root): MariaDB on 127.0.0.1:3306
# with the test user, and Xvfb on :99 for the Swing tests.
set -e
if ! command -v mariadbd >/dev/null || ! command -v Xvfb >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server xvfb >/dev/null
fi
if ! mariadb -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE USER IF NOT EXISTS 'brilaren'@'%' IDENTIFIED BY 'brilaren'; GRANT ALL ON *.* TO 'brilaren'@'%'; CREATE USER IF NOT EXISTS 'brilaren'@'localhost' IDENTIFIED BY 'brilaren'; GRANT ALL ON *.* TO 'brilaren'@'localhost';"
if ! pgrep -x Xvfb >/dev/null; then
  (Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &)
fi
# The stand-in for the operator's web services (stubs/OteServices.java) on 127.0.0.1:8080.
ote_up() { (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null; }
if ! ote_up; then
  ROOT=$(cd "$(dirname "$0")/.." && pwd)
  (nohup java "$ROOT/stubs/OteServices.java" "$ROOT/stubs/data" >/tmp/ote-services.log 2>&1 &)
  for i in $(seq 60); do ote_up && break; sleep 1; done
  ote_up || { echo "stand-in did not start, see /tmp/ote-services.log"; exit 1; }
fi
