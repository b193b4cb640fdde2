#!/usr/bin/env bash
# Engega el GATD amb tot el que necessita: primer el servidor de correu
# (GreenMail, que fa el paper del servidor SMTP de l'empresa) i després
# Payara Micro amb l'aplicació a http://localhost:8080/GATD/.
# Les dades es guarden a run/payara i es conserven d'una engegada a l'altra.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mkdir -p run
java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=25 \
     -Dgreenmail.pop3.hostname=127.0.0.1 -Dgreenmail.pop3.port=3110 \
     -Dgreenmail.auth.disabled -jar target/greenmail-standalone.jar > run/greenmail.log 2>&1 &
trap "kill $!" EXIT
java -jar target/payara-micro.jar --nocluster --postbootcommandfile payara/postboot.txt \
     --rootdir run/payara --deploy target/GATD.war --port 8080
