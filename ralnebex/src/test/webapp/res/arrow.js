var add = (a, b) => a + b;
