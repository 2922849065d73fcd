/*
 * Holds package-private constants with no instances: three slot offsets 0 to 2 matching a node
 * size of three, plus node and parenthesis caps.
 */
package com.zenvonor.swt.client.format;

final class StringFormatConstants{
        private StringFormatConstants(){
        }
        final static int OFFSET_OPCODE = 0;
        final static int OFFSET_OPDATA= 1;
        final static int OFFSET_NEXT= 2;

        final static int NODE_SIZE= 3;
        final static int MAX_NODE= 65536;
        final static int MAX_PAREN= 16;

}
