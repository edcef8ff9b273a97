var skipped = '${rootpath}';
