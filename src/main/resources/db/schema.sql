-- Última posición de cada usuario en cada curso (db.DBAccessImplementation)
CREATE TABLE IF NOT EXISTS user_position (
	courseid TEXT,
	userid TEXT,
	scoid TEXT,
	scopath TEXT,
	scopoint TEXT,
	courseURL TEXT
);
