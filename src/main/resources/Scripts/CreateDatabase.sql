# Legt die Schemas aza100 und drulo an, in die der Restore die Backup.sql einspielt.
# Ein Statement endet mit einem Semikolon, einer Zeile "/" oder einer Zeile "--/exe/--".
CREATE DATABASE IF NOT EXISTS aza100;
CREATE DATABASE IF NOT EXISTS drulo;
