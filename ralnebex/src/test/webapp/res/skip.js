var skipped = '';
