/*
 * Grammar of the rules language: an optional rules_version, functions and service blocks with
 * nested match blocks, allow statements and expressions. Operators are ordered from the
 * tightest-binding alternative to the loosest one.
 */
grammar FirebaseRules;

ruleset : rulesVersion? (function | service)* EOF ;

rulesVersion : 'rules_version' '=' STRING ';' ;

service : 'service' ID ('.' ID)* '{' (function | match)* '}' ;

match : 'match' path '{' (function | match | allow)* '}' ;

allow : 'allow' ID (',' ID)* (':' 'if' expr)? ';' ;

function : 'function' ID '(' (ID (',' ID)*)? ')' '{' letBinding* 'return' expr ';'? '}' ;

letBinding : 'let' ID '=' expr ';' ;

path : ('/' segment)+ ;

segment
  : '{' ID ('=' '**')? '}'  # capture
  | '$(' expr ')'           # interpolation
  | word+                   # literalSegment
  ;

word
  : ID | INT | UNIT_NUMBER | '-' | 'service' | 'match' | 'allow' | 'if' | 'function' | 'let'
  | 'return' | 'in' | 'is' | 'true' | 'false' | 'null' | 'rules_version'
  ;

expr
  : primary                                               # primaryExpr
  | expr '.' ID '(' arguments? ')'                        # methodCall
  | expr '.' ID                                           # memberExpr
  | expr '[' expr ']'                                     # indexExpr
  | expr '[' expr ':' expr ']'                            # rangeExpr
  | op=('!' | '-') expr                                   # unaryExpr
  | expr op=('*' | '/' | '%') expr                        # binaryExpr
  | expr op=('+' | '-') expr                              # binaryExpr
  | expr op=('<' | '<=' | '>' | '>=' | 'in') expr         # binaryExpr
  | expr 'is' ID                                          # isExpr
  | expr op=('==' | '!=') expr                            # binaryExpr
  | expr op='&&' expr                                     # binaryExpr
  | expr op='||' expr                                     # binaryExpr
  | <assoc=right> expr '?' expr ':' expr                  # ternaryExpr
  ;

primary
  : literal                                               # literalExpr
  | ID '(' arguments? ')'                                 # callExpr
  | ID                                                    # variableExpr
  | '(' expr ')'                                          # parenExpr
  | '[' arguments? ']'                                    # listExpr
  | '{' (entry (',' entry)*)? '}'                         # mapExpr
  | path                                                  # pathExpr
  ;

arguments : expr (',' expr)* ;

entry : expr ':' expr ;

literal : 'null' | 'true' | 'false' | INT | FLOAT | UNIT_NUMBER | STRING | BYTES ;

INT : [0-9]+ ;
FLOAT : [0-9]+ '.' [0-9]+ EXPONENT? | [0-9]+ EXPONENT ;
UNIT_NUMBER : [0-9]+ [a-z]+ ;
STRING : '"' (ESCAPE | ~["\\\r\n])* '"' | '\'' (ESCAPE | ~['\\\r\n])* '\'' ;
BYTES : [bB] STRING ;
ID : [a-zA-Z_] [a-zA-Z0-9_]* ;
COMMENT : ('//' ~[\r\n]* | '/*' .*? '*/') -> skip ;
WHITESPACE : [ \t\r\n\f]+ -> skip ;

fragment EXPONENT : [eE] [+-]? [0-9]+ ;
fragment ESCAPE : '\\' . ;
