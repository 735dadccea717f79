CREATE TABLE IF NOT EXISTS dorveza_shops (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    displayName VARCHAR(255) NOT NULL,
    instance VARCHAR(64) NOT NULL,
    icon MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS dorveza_shop_item (
    id INT AUTO_INCREMENT PRIMARY KEY,
    item MEDIUMTEXT,
    buyPrice DOUBLE NOT NULL,
    sellPrice DOUBLE NOT NULL,
    minBuyAmount INT NOT NULL,
    minSellAmount INT NOT NULL,
    allowBuy BOOLEAN NOT NULL,
    allowSell BOOLEAN NOT NULL,
    category VARCHAR(64) NOT NULL,
    position INT NOT NULL,
    instance VARCHAR(64) NOT NULL,
    import BOOLEAN,
    importType VARCHAR(64),
    importDurability INT
);

CREATE TABLE IF NOT EXISTS dorveza_shop_commands (
    id INT AUTO_INCREMENT PRIMARY KEY,
    item MEDIUMTEXT,
    buyPrice DOUBLE NOT NULL,
    category VARCHAR(64) NOT NULL,
    position INT NOT NULL,
    instance VARCHAR(64) NOT NULL,
    ident VARCHAR(64) NOT NULL,
    command TEXT NOT NULL
);
