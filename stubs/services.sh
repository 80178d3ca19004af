# Starts what runs and tests need; idempotent. Source it (". stubs/services.sh") so that DISPLAY
# and PATH stay set: MariaDB on localhost:3307 (database osami and its schema), prosody (the XMPP
# server stand-in, stubs/prosody.cfg.lua), Xvfb with trayer when no display is set, an ALSA null
# device when the machine has no sound card, and stubs/ on PATH (cmd.exe).
STUBS="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
export PATH="$STUBS:$PATH"

osami_listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

osami_need=""
for p in mariadbd:mariadb-server prosody:prosody Xvfb:xvfb trayer:trayer aplay:alsa-utils; do
	command -v "${p%%:*}" >/dev/null 2>&1 || osami_need="$osami_need ${p#*:}"
done
if [ -n "$osami_need" ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $osami_need >/dev/null
fi

# Sonido: dispositivo nulo de ALSA como predeterminado cuando no hay tarjeta
if [ ! -e /proc/asound/cards ] || ! grep -q '[0-9]' /proc/asound/cards 2>/dev/null; then
	[ -f /etc/asound.conf ] || printf 'pcm.!default {\n\ttype null\n}\nctl.!default {\n\ttype hw\n\tcard 0\n}\n' > /etc/asound.conf
fi

# MariaDB en el puerto 3307
if ! osami_listening 3307; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
	(mariadbd --user=mysql --port=3307 --bind-address=127.0.0.1 >/tmp/osami-mariadb.log 2>&1 &)
	for i in $(seq 60); do osami_listening 3307 && break; sleep 0.5; done
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS osami;
CREATE USER IF NOT EXISTS 'osami'@'localhost' IDENTIFIED BY 'osami';
CREATE USER IF NOT EXISTS 'osami'@'127.0.0.1' IDENTIFIED BY 'osami';
GRANT ALL ON osami.* TO 'osami'@'localhost';
GRANT ALL ON osami.* TO 'osami'@'127.0.0.1';
SQL
mariadb -uroot osami < "$STUBS/../src/main/resources/db/schema.sql"

# Servidor XMPP
if ! osami_listening 5222; then
	mkdir -p /tmp/osami-prosody/data
	(prosody --config "$STUBS/prosody.cfg.lua" >/dev/null 2>&1 &)
	for i in $(seq 60); do osami_listening 5222 && break; sleep 0.5; done
fi

# Pantalla y bandeja del sistema
if [ -z "${DISPLAY:-}" ]; then
	export DISPLAY=:99
	if ! pgrep -f "Xvfb :99" >/dev/null; then
		rm -f /tmp/.X99-lock /tmp/.X11-unix/X99	# restos de un Xvfb que ya no corre
		(Xvfb :99 -screen 0 1024x768x24 >/tmp/osami-xvfb.log 2>&1 &)
		for i in $(seq 40); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.25; done
	fi
	pgrep -x trayer >/dev/null || (trayer --expand false --widthtype request >/dev/null 2>&1 &)
	sleep 0.5
fi
