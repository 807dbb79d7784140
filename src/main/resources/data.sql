-- 시드: 현재 기수와 파트·팀. 매 시작마다 실행되며 이미 있는 행은 건너뛴다.
INSERT IGNORE INTO cohort (id, generation) VALUES (1, 1);
INSERT IGNORE INTO part (id, name) VALUES (1, 'Backend'), (2, 'Frontend'), (3, 'Design');
INSERT IGNORE INTO team (id, name) VALUES (1, 'Alpha'), (2, 'Beta');
