-- The table the example's start page shows. bash .ci/db start runs this file; it can be run again.
set client_min_messages = warning;
create table if not exists city (id int primary key, name varchar(40), country varchar(40), population int);
insert into city values
	(1, 'Oslo', 'Norway', 709000), (2, 'Bergen', 'Norway', 291000), (3, 'Rome', 'Italy', 2750000),
	(4, 'Milan', 'Italy', 1370000), (5, 'Lyon', 'France', 522000), (6, 'Paris', 'France', 2100000),
	(7, 'Porto', 'Portugal', 232000)
on conflict (id) do nothing;
