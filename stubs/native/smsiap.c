/* Stand-in for the SMS billing SDK's native library: jjdll only loads it, no symbol is used. */
