# Legt das Schema aza100 an, in das der Restore die Backup.sql einspielt.
# Ein Statement endet mit einem Semikolon, einer Zeile "/" oder einer Zeile "--/exe/--".
CREATE DATABASE IF NOT EXISTS aza100;
