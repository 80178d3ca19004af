-- STAND-IN for the project's XMPP server: Debian's prosody on localhost:5222, plain connections,
-- in-band registration so that each client can create its account. Started by stubs/services.sh.
run_as_root = true
daemonize = false
pidfile = "/tmp/osami-prosody/prosody.pid"
data_path = "/tmp/osami-prosody/data"
log = { info = "/tmp/osami-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s" }
VirtualHost "localhost"
