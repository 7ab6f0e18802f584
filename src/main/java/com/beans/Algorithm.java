/*
 * Maps the integer algorithm IDs for SM1, SM4, SM2 and SM3 operations to enum constants and back,
 * and collects the fixed byte lengths of keys, blocks, hashes and signatures for those algorithms.
 * Each constant stores its ID in mValue. get turns an ID into a constant through a switch on the
 * matching _ID constants, value returns the ID, and toString prints it in hex.
 */
package com.beans;

public enum Algorithm
{
    /**
     * This is the fallback constant that get returns for any ID without a case, including 0x0
     * itself, since no case matches it.
     */
    Unknown         ( 0x0 ),

    /* symmetric algorithm */
    SGD_SM1_ECB     ( 0x101 ),

    SGD_SM4         ( 0x400 ),
    /**
     * Each SM4 mode ID sets one low bit above the base 0x400: ECB 0x401, CBC 0x402, CFB 0x404, OFB
     * 0x408, MAC 0x410.
     */
    SGD_SM4_ECB     ( 0x401 ),
    SGD_SM4_CBC     ( 0x402 ),
    SGD_SM4_CFB     ( 0x404 ),
    SGD_SM4_OFB     ( 0x408 ),
    SGD_SM4_MAC     ( 0x410 ),

    /* asymmetric algorithm */
    SGD_SM2         ( 0x20100 ),
    /**
     * The SM2 variants likewise move one bit up from 0x20100: 0x20200, 0x20400, then 0x20800.
     */
    SGD_SM2_1       ( 0x20200 ),
    SGD_SM2_2       ( 0x20400 ),
    SGD_SM2_3       ( 0x20800 ),

    /* hash algorithm */
    SGD_SM3         ( 0x0001),
    /**
     * SGD_SM3_SM3 has no named _ID constant, so get matches it by the literal 0x20201 (numerically
     * 0x20200 | 0x1). Both places must change together.
     */
    SGD_SM3_SM3     ( 0x20201)
    ;

    /**
     * SM4密钥长度
     */
    public static final int SM4_KEY_LENGTH = 16;

    /**
     * SM4分组长度
     */
    public static final int SM4_BLOCK_LENGTH = 16;

    /**
     * SM2私钥长度
     */
    public static final int SM2_PRI_KEY_LENGTH = 32;

    /**
     * 椭圆曲线公钥长度 64个字节
     */
    public static final int SM2_PUB_KEY_LENGTH = 64;

    /**
     * 椭圆曲线公钥长度将指示符添加到前缀 65个字节
     */
    public static final int SM2_PUB_KEY_LENGTH_WITH_PREFIX = 65;

    /**
     * 椭圆曲线公钥的半长 32个字节
     */
    public static final int SM2_PUB_KEY_LENGTH_HALF = SM2_PUB_KEY_LENGTH / 2;

    /**
     * SM3哈希长度
     */
    public static final int SM3_HASH_LENGTH = 32;

    /**
     * 椭圆曲线成员的第一个字节值
     */
    public static final byte ECC_COORDINATE_PREFIX = 0x04;


    /**
     * IV或ICV的最大长度
     */
    public static final  int MAX_IV_LENGTH = 16;

    /**
     * 采用SM2算法签名后，签名值的长度为64字节。前32字节表示r值，后32表示s值
     */
    public static final int SM2_SIGN_RESULT_LENGTH = 64;

    /**
     * 采用SM2算法签名后，签名值r或者s的长度。半个签名值
     */
    public static final int SM2_SIGN_RESULT_LENGTH_HALF = SM2_SIGN_RESULT_LENGTH / 2;

    /**
     * SM2加密二进制串（加密密钥时）的最小长度。
     */
    public static final int MIN_SM2_CIPHER_BLOB_LENGTH = SM2_PUB_KEY_LENGTH_WITH_PREFIX + SM3_HASH_LENGTH;

    /**
     * 对称密钥SM1_ECB算法的整型ID
     */
    public static final int SGD_SM1_ECB_ID = 0x00000101;

    /**
     * 对称密钥SM4算法的整型ID
     */
    public static final int SGD_SM4_ID = 0x00000400;

    /**
     * SM4-ECB算法的整型ID
     */
    public static final int SGD_SM4_ECB_ID = 0x00000401;

    /**
     * SM4-CBC算法的整型ID
     */
    public static final int SGD_SM4_CBC_ID = 0x00000402;

    /**
     * SM4-CFB加解密算法整型ID
     */
    public static final int SGD_SM4_CFB_ID=0x00000404;

    /**
     * SM4-OFB加解密算法整型ID
     */
    public static final int SGD_SM4_OFB_ID=0x00000408;

    /**
     * SM4_MAC加解密算法整型ID
     */
    public static final int SGD_SM4_MAC_ID=0x00000410;

    /**
     * SM2非对称加密算法的整型ID
     */
    public static final int SGD_SM2_ID = 0x00020100;

    /**
     * SM2公钥密码机数字签名（验证）算法的整型ID
     */
    public static final int SGD_SM2_1_ID = 0x00020200;

    /**
     * SM2公钥密码机密钥协商算法的整型ID
     */
    public static final int SGD_SM2_2_ID = 0x00020400;

    /**
     * SM2公钥密码机密钥加密算法的整型ID
     */
    public static final int SGD_SM2_3_ID = 0x00020800;

    /**
     * SM3密码杂凑算法的整型ID
     */
    public static final int SGD_SM3_ID = 0x00000001;

    public  static final  int SM2_ENCRYPTED_SM4_KEY_LENGTH = 113;

    private int mValue = 0;

    /**
     * Enum constructors are implicitly private, so mValue is only set from the literals in the
     * constant list.
     */
    Algorithm( int value ) {mValue = value;}

    /**
     * Returns Unknown instead of null for an unmatched value. For example, get(0x402) yields
     * SGD_SM4_CBC while get(0x403) yields Unknown. Each literal in the constant list must equal
     * its _ID case for get(x.value()) to round-trip.
     */
    public static Algorithm get( int value )
    {
        switch( value )
        {
            case SGD_SM1_ECB_ID:
                return SGD_SM1_ECB;
            case SGD_SM4_ID:
                return SGD_SM4;
            case SGD_SM4_ECB_ID:
                return SGD_SM4_ECB;
            case SGD_SM4_CBC_ID:
                return SGD_SM4_CBC;
            case SGD_SM4_CFB_ID:
                return SGD_SM4_CFB;
            case SGD_SM4_OFB_ID:
                return SGD_SM4_OFB;
            case SGD_SM4_MAC_ID:
                return SGD_SM4_MAC;
            case SGD_SM2_ID:
                return SGD_SM2;
            case SGD_SM2_1_ID:
                return SGD_SM2_1;
            case SGD_SM2_2_ID:
                return SGD_SM2_2;
            case SGD_SM2_3_ID:
                return SGD_SM2_3;
            case SGD_SM3_ID:
                return SGD_SM3;
            case 0x20201:
                return SGD_SM3_SM3;
            default:
                return  Unknown;
        }
    }

    public final  int value()
    {
        return mValue;
    }

    /**
     * Prints the ID as unpadded lower-case hex: SGD_SM2_1 gives "0x20200" and SGD_SM4_MAC gives
     * "0x410". Use name() to get the constant's identifier instead.
     */
    @Override
    public final String toString(){
        return "0x" + Integer.toHexString(mValue);
    }

}
